/*
 * Passes any load-request error straight to the map view's load-error handling, without logging
 * it.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.requests.MeridianRequest;

class MapLoadErrorListener implements MeridianRequest.ErrorListener {
	final MapView mapView;
	
	MapLoadErrorListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onError(Throwable throwable) {
		mapView.handleLoadError(throwable);
	}
}
