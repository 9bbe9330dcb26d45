/*
 * Toggles the search picker between expanded and collapsed on each click by passing the negated
 * expanded flag to setExpanded.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {

    final LevelPickerControlSearch owner;

    SearchToggleClickListener(LevelPickerControlSearch picker){
        owner = picker;
    }

    @Override
    public void onClick(View v) {
        owner.setExpanded(!owner.expanded);
    }
}
