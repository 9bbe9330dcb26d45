package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {

    final LevelPickerControlSearch owner;

    SearchButtonClickListener(LevelPickerControlSearch picker) {
        owner = picker;
    }

    @Override
    public void onClick(View v) {
        // Runs the search immediately instead of waiting for the typing delay.
        owner.performSearch();
    }
}
