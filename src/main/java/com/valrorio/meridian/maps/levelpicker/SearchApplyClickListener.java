package com.valrorio.meridian.maps.levelpicker;

import android.view.View;

class SearchApplyClickListener implements View.OnClickListener {

    final LevelPickerControlSearch.SearchPanel panel;
    final LevelPickerControlSearch.RowHolder holder;

    SearchApplyClickListener(LevelPickerControlSearch.SearchPanel panel, LevelPickerControlSearch.RowHolder holder){
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The building's floors page: state is set first, because positionOf and refreshList both
        // read showingFloors and selectedGroupName.
        panel.owner.showingFloors = true;
        panel.owner.selectedGroupName = holder.textView.getText().toString();

        panel.owner.searchInput.setLayoutParams(panel.owner.getSearchInputParams(true));
        panel.owner.resultList.setAdapter(panel.owner.resultRowAdapter);
        // Scrolls the result list to the selected level among the building's floors.
        panel.owner.resultList.setSelection(panel.owner.mapInfoList.positionOf(
                panel.owner.selectedLevelId, panel.owner.showingFloors, panel.owner.selectedGroupName, panel.getContext()));
        panel.owner.refreshList();
    }
}
