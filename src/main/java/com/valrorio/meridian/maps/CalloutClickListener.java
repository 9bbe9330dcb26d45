/*
 * Forwards a click on the callout view to the callout's listener, and does nothing when no
 * listener is set.
 */
package com.valrorio.meridian.maps;

import android.view.View;

class CalloutClickListener implements View.OnClickListener {
	final MapCallout callout;
	
	CalloutClickListener(MapCallout callout) {
		this.callout = callout;
	}
	
	@Override
	public void onClick(View view) {
		if (callout.listener != null) callout.listener.onCalloutClicked();	
	}
}
