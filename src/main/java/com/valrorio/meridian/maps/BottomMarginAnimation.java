/*
 * Animates the bottom margin of the controls' details bar, which must use RelativeLayout
 * parameters, between two values as the animation runs.
 */
package com.valrorio.meridian.maps;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class BottomMarginAnimation extends Animation {
	final MapControls controls;
    final int from;
	final int to;
	
	BottomMarginAnimation(MapControls controls, int from, int to) {
		this.controls = controls;
		this.from = from;
		this.to = to;
	}
	
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controls.detailsBar.getLayoutParams();
		// The margin is a linear blend cut to int: from 0 to 200 at time 0.5 gives 100.
		layoutParams.bottomMargin = (int) (from + (to - from) * interpolatedTime);
		
		controls.detailsBar.requestLayout();
	}
}
