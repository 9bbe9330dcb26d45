package com.valrorio.meridian.maps;

import android.view.View;

class DirectionsButtonClickListener implements View.OnClickListener {
    final MapControls controls;

    DirectionsButtonClickListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        // While controls.I is set, the dialog from controls.b() is shown and controls.eventListener is not
        // notified.
        if (controls.I) {
            controls.b().show();
        } else if (controls.eventListener != null) {
            controls.eventListener.onDirectionsButtonClick();
        }
    }
}
