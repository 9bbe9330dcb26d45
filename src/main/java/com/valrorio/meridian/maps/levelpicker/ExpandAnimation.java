/*
 * Animates the floor list's height between two pixel values by rewriting its layout height on each
 * animation frame and requesting a new layout.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {

    final LevelPickerControlFloorList owner;
    final int startHeight;
    final int endHeight;

    ExpandAnimation(LevelPickerControlFloorList picker, int startHeight, int endHeight) {
        owner = picker;
        this.startHeight = startHeight; this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: start 0, end 200 and interpolatedTime 0.25 give 50 px, and the int
        // cast drops any fraction.
        float height = startHeight + (endHeight - startHeight) * interpolatedTime;
        ViewGroup.LayoutParams params = owner.listView.getLayoutParams();
        params.height = (int)height;
        // Changing params.height has no visible effect until a layout pass is requested.
        owner.listView.requestLayout();
    }
}
