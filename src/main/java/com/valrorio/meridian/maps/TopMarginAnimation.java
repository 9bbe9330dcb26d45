/*
 * Animates the top margin of the controls' header view, which must use RelativeLayout parameters,
 * between two values as the animation runs.
 */
package com.valrorio.meridian.maps;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class TopMarginAnimation extends Animation {
	final MapControls controls;
    final int from;
	final int to;
	
	TopMarginAnimation(MapControls controls, int from, int to) {
		this.controls = controls;
		this.from = from;
		this.to = to;
	}
	
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controls.headerView.getLayoutParams();
		// The margin is linear and cut to int: from -120 to 0 at time 0.25 gives -90.
		layoutParams.topMargin = (int) (from + (to - from) * interpolatedTime);
		
		controls.headerView.requestLayout();
	}
}
