package com.valrorio.meridian.maps;

import android.view.View;

/**
 * Clicks are forwarded to controls.z and ignored while it is null.
 */
class LocationButtonClickListener implements View.OnClickListener {
    final MapControls controls;
    LocationButtonClickListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if (controls.z != null) {
            controls.z.onLocationButtonClick();
        }
    }
}
