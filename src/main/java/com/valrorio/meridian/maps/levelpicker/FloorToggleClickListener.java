/*
 * Flips the floor list picker between expanded and collapsed each time its levels button is
 * clicked, passing the negated current state to setExpanded.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class FloorToggleClickListener implements View.OnClickListener {

    final LevelPickerControlFloorList owner;

    FloorToggleClickListener(LevelPickerControlFloorList picker){
        owner = picker;
    }

    @Override
    public void onClick(View v) {
        LevelPickerControlFloorList.levelsLogger.d("onClick");
        owner.setExpanded(!owner.expanded);
    }
}
