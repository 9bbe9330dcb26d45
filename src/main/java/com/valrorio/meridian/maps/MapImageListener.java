/*
 * When the map image download succeeds, logs the file path and stores the file on the map view.
 * The file is set before onMapImageReady runs.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.requests.MeridianRequest;

import java.io.File;

class MapImageListener implements MeridianRequest.Listener<File> {
	final MapView mapView;
	
	MapImageListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onResponse(File response) {
		MapView.LOG.d("Downloaded map image to %s", response.getAbsolutePath());
		mapView.mapImageFile = response;
		mapView.onMapImageReady();
	}
}
