/*
 * Reports the map view's current transform to its view listener, if one is set.
 */
package com.valrorio.meridian.maps;

class MapTransformRunnable implements Runnable {
	final MapView mapView;
	
	MapTransformRunnable(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void run() {
		if (mapView.mapViewListener != null) {
			mapView.mapViewListener.onMapTransformChange(mapView.mapTransform);
		}
	}
}
