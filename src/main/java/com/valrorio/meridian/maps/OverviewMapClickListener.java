/*
 * Forwards a click to the controls' event listener as an overview-map button press, and does
 * nothing if no listener is set.
 */
package com.valrorio.meridian.maps;

import android.view.View;

class OverviewMapClickListener implements View.OnClickListener {
	final MapControls controls;
	
	OverviewMapClickListener(MapControls controls) {
		this.controls = controls;
	}
	
	@Override
	public void onClick(View view) {
		if (controls.eventListener != null) {
			controls.eventListener.onOverviewMapButtonClick();
		}
	}
}
