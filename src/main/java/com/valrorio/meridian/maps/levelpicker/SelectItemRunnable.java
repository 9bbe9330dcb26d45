package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.maps.MapInfo;

class SelectItemRunnable implements Runnable{

    final ResultItemClickListener holder;

    SelectItemRunnable(ResultItemClickListener holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        // Need to resolve here; adapter may have changed during the delay
        MapInfo entry = holder.row.getItem(holder.position);

        // If found map info, try to set level picker to those components.
        if (entry != null && entry.getKey() != null) {
            // Only selects a level when the entry and its key exist.
            holder.row.owner.setSelectedLevel(entry.getKey().getId());
        }

        // Collapse the picker.
        holder.row.owner.setExpanded(false);

        // Call the main listener.
        LevelPickerControl.Listener listener = holder.row.owner.listener;
        // This runs even when entry is null, so the listener must accept a null map info.
        if (listener != null) {
            listener.onLevelSelected(entry);
        }
    }
}
