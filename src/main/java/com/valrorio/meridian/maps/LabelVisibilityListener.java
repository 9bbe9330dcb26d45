/*
 * Acts on animation events only when built with hide set to false, so a listener built for hiding
 * ignores every event.
 */
package com.valrorio.meridian.maps;

import android.view.View;
import android.view.animation.Animation;

import com.valrorio.meridian.internal.util.Strings;

class LabelVisibilityListener implements Animation.AnimationListener {
	final MapControls controls;
	final boolean hide;
	
	LabelVisibilityListener(MapControls controls, boolean hide) {
		this.controls = controls;
		this.hide = hide;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!hide) {
			// The map label is shown only if options allow it and its text is non-empty; otherwise
			// it is removed from layout.
			controls.mapLabelView.setVisibility(controls.options.HIDE_MAP_LABEL
					|| Strings.isNullOrEmpty(controls.mapLabelText.getText()) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (!hide) {
			controls.detailsBar.setVisibility(View.GONE);
			controls.detailsBar.setDirectionsButtonEnabled(false);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) { }
}
