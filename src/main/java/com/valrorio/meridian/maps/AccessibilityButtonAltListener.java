/*
 * Forwards each click on its view to controls.eventListener.onAccessibilityButtonClick, using the
 * MapControls it was given at construction.
 */
package com.valrorio.meridian.maps;

import android.view.View;

/**
 * Same forwarding as AccessibilityButtonListener; ignored while controls.eventListener is null.
 */
class AccessibilityButtonAltListener implements View.OnClickListener {
    final MapControls controls;
    AccessibilityButtonAltListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        // The null check lets clicks arrive safely before any listener is set.
        if (controls.eventListener != null) {
            controls.eventListener.onAccessibilityButtonClick();
        }
    }
}
