/*
 * Empties the owning search picker's input field when clicked, discarding whatever the user typed.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

    final LevelPickerControlSearch owner;

    ClearSearchClickListener(LevelPickerControlSearch picker){
        owner = picker;
    }

    @Override
    public void onClick(View v) {
        owner.searchInput.setText("");
    }
}
