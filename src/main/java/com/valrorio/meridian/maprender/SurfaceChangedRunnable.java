/*
 * Lighter handling of a surface change. It reports the new size, reapplies the location textures
 * and the location dot, and updates the map state, without reloading the map or touching markers.
 * The transform is saved after the size change and restored last.
 */
package com.valrorio.meridian.maprender;

class SurfaceChangedRunnable implements Runnable {

    final int width;
    final int height;
    final GLTextureMapView.MapRenderer outer;

    SurfaceChangedRunnable(GLTextureMapView.MapRenderer outer, int width, int height) {
        this.outer = outer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        MapJNILib.onSurfaceChanged(this.width, this.height);
        this.outer.mapView.mapTransform.saveState();
        // Textures are pushed only when both the location marker and the accuracy texture are set.
        if (!(this.outer.mapView.locationMarker == null || this.outer.mapView.accuracyTexture == null)) {
            MapJNILib.setLocationTexture(this.outer.mapView.locationMarker);
            MapJNILib.setAccuracyTexture(this.outer.mapView.accuracyTexture);
        }
        MapJNILib.clearLocationDot();
        if (this.outer.mapView.location != null) {
            MapJNILib.setLocationDot(this.outer.mapView.location.getPoint().x, this.outer.mapView.location.getPoint().y, this.outer.mapView.locationHeading, (float) this.outer.mapView.location.getAccuracy(), this.outer.mapView.locationDotStyle, this.outer.mapView.locationDotMode);
        }
        this.outer.mapView.updateMapState();
        this.outer.mapView.mapTransform.restoreState();
    }
}
