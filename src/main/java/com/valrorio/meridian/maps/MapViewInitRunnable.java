/*
 * Shows the loaded map, but only once map info exists. It sets the max scale, image and
 * units-per-meter scale on the canvas, marks loading, notifies the view, and then posts a
 * loader-hiding step 100 ms later.
 */
package com.valrorio.meridian.maps;

class MapViewInitRunnable implements Runnable {
	final MapView mapView;
	
	MapViewInitRunnable(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void run() {
		if (mapView.mapInfo == null) {
			return;
		}

		// fall back to the map's max zoom scale if none was set
		if (mapView.maxZoomScale == 0) {
			mapView.maxZoomScale = mapView.mapInfo.getMaxZoomScale();
		}
		mapView.canvasView.setMaxScale(mapView.maxZoomScale);
		mapView.canvasView.setMap(mapView.mapImageFile);
		mapView.mapLoading.set(true);
		mapView.canvasView.setMapScale((float) mapView.mapInfo.getUnitsPerMeter());
		mapView.onMapShown();

		mapView.handler.postDelayed(new LoaderHideRunnable(this),100);
	}
}
