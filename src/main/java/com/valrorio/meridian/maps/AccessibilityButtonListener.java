package com.valrorio.meridian.maps;

import android.view.View;

/**
 * Clicks are forwarded to controls.eventListener and ignored while it is null.
 */
class AccessibilityButtonListener implements View.OnClickListener {
    final MapControls controls;
    AccessibilityButtonListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if (controls.eventListener != null) {
            controls.eventListener.onAccessibilityButtonClick();
        }
    }
}
