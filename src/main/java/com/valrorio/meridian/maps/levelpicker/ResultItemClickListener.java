/*
 * Handles a click on a search result row by posting a SelectItemRunnable after 250 ms, carrying
 * the row and its position.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.os.Handler;
import android.view.View;

class ResultItemClickListener implements View.OnClickListener {

    final LevelPickerControlSearch.ResultRow row;
    final int position;

    ResultItemClickListener(LevelPickerControlSearch.ResultRow row, int position){
        this.row = row;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Select the item after a short delay.
        Handler handler = new Handler();
        handler.postDelayed(new SelectItemRunnable(this), 250);
    }
}
