/*
 * Hides the controls' message view on click and clears the flag that records it as visible.
 */
package com.valrorio.meridian.maps;

import android.view.View;

class HideClickListener implements View.OnClickListener {
	final MapControls controls;
	
	HideClickListener(MapControls controls) {
		this.controls = controls;
	}
	
	@Override
	public void onClick(View view) {
		controls.messageView.setVisibility(View.GONE);
		controls.messageVisible = false;
	}
}
