package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class SearchApplyClickListener implements View.OnClickListener {

    final LevelPickerControlSearch.GroupListAdapter panel;
    final LevelPickerControlSearch.ViewHolder input;

    SearchApplyClickListener(LevelPickerControlSearch.GroupListAdapter panel, LevelPickerControlSearch.ViewHolder input){
        this.panel = panel;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // Search state is set first, because findPosition and updateResults both read searchActive
        // and searchText.
        panel.owner.searchActive = true;
        panel.owner.searchText = input.editText.getText().toString();

        panel.owner.searchInput.setLayoutParams(panel.owner.buildSearchParams(true));
        panel.owner.resultList.setAdapter(panel.owner.resultAdapter);
        // Scrolls the result list to the position found for the search text in the full map list.
        panel.owner.resultList.setSelection(panel.owner.filteredList.findPosition(
                panel.owner.allMapInfos, panel.owner.searchActive, panel.owner.searchText, panel.getContext()));
        panel.owner.updateResults();
    }
}
