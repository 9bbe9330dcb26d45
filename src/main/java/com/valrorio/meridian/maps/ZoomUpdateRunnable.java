/*
 * Reads the x scale from the given matrix, converts it to a zoom level through the map info, and
 * sets that on the controls. Nothing happens when there is no map info.
 */
package com.valrorio.meridian.maps;

import android.graphics.Matrix;

class ZoomUpdateRunnable implements Runnable {
	final MapView mapView;	
	final Matrix matrix;
	
	ZoomUpdateRunnable(MapView mapView, Matrix m) {
		this.mapView = mapView;
		this.matrix = m;
	}
	
	@Override
	public void run() {
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		
		if (mapView.mapInfo != null) {
			mapView.mapControls.setCurrentZoomLevel(mapView.mapInfo.zoomLevelFromScale(matrixValues[Matrix.MSCALE_X]));
		}
	}
}
