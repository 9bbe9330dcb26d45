package com.valrorio.meridian.maps;

import android.view.View;

class DirectionsButtonClickListener implements View.OnClickListener {
    final MapControls controls;

    DirectionsButtonClickListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        // In debug mode the report dialog is shown and controls.eventListener is not notified.
        if (controls.debugMode) {
            controls.createReportDialog().show();
        } else if (controls.eventListener != null) {
            controls.eventListener.onDirectionsButtonClick();
        }
    }
}
