/*
 * When any dialog button is clicked, starts the system settings screen through the map view's
 * context.
 */
package com.valrorio.meridian.maps;

import android.content.DialogInterface;
import android.content.Intent;

class OpenSettingsListener implements DialogInterface.OnClickListener {
	final MapView mapView;
	
	OpenSettingsListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent("android.settings.SETTINGS");
		mapView.getContext().startActivity(i);
	}
}
