/*
 * Runs the search picker's filter on whatever text the search input holds when the runnable
 * executes, not when it was posted.
 */
package com.valrorio.meridian.maps.levelpicker;

class SearchFilterRunnable implements Runnable {
    final LevelPickerControlSearch owner;

    SearchFilterRunnable(LevelPickerControlSearch picker){
        owner = picker;
    }

    @Override
    public void run() {
        owner.applyFilter(owner.searchInput.getText().toString());
    }
}
