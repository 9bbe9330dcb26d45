/*
 * Click handler that keeps only the level picker search it resets.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class BackArrowClickListener implements View.OnClickListener {

    final LevelPickerControlSearch owner;

    BackArrowClickListener(LevelPickerControlSearch picker) {
        owner = picker;
    }

    @Override
    public void onClick(View v) {
        // The back arrow of the floors page returns to the buildings.
        owner.resetSearch();
    }
}
