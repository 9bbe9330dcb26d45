/*
 * On a map-data request error, logs the throwable with the map view's logger, then passes it to
 * the map view's load-error handling.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.requests.MeridianRequest;

class MapDataErrorListener implements MeridianRequest.ErrorListener {
	final MapView mapView;
	
	MapDataErrorListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onError(Throwable throwable) {
		MapView.LOG.e("Error loading map data", throwable);
		mapView.handleLoadError(throwable);
	}
}
