/*
 * Handles taps on a floor list row by marking that row selected in the picker, which refreshes the
 * list, and then reporting the matching level to the picker's listener.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.View;
import android.widget.AdapterView;

class FloorItemClickListener implements AdapterView.OnItemClickListener {

    final LevelPickerControlFloorList owner;

    FloorItemClickListener(LevelPickerControlFloorList picker){
        owner = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LevelPickerControlFloorList.levelsLogger.d("onItemClick");
        owner.setSelectedIndex(position);
        if (owner.listener != null) {
            // Reads selectedIndex after setSelectedIndex has set it to position, so the tapped
            // row's map info is the one reported.
            owner.listener.onLevelSelected(owner.levels.get(owner.selectedIndex));
        }
    }
}
