/*
 * Rebuilds map state after a surface change. It reports the new size, reloads the map from
 * mapPath, restores markers, reapplies the location textures and dot, then updates the map state.
 * The transform is saved before the reload and restored last, so the current view of the map
 * survives the rebuild.
 */
package com.valrorio.meridian.maprender;

import com.valrorio.meridian.maps.Transaction;

import java.io.File;

class SurfaceChangedFullRunnable implements Runnable {
    final int width;
    final int height;
    final GLTextureMapView.MapRenderer outer;

    SurfaceChangedFullRunnable(GLTextureMapView.MapRenderer outer, int width, int height) {
        this.outer = outer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        MapJNILib.onSurfaceChanged(this.width, this.height);
        this.outer.mapView.mapTransform.saveState();
        File file = this.outer.mapView.mapPath == null ? null : new File(this.outer.mapView.mapPath);
        this.outer.mapView.setMapLocalThread(file);
        // Native markers are cleared first, so at most one branch below adds them back.
        MapJNILib.clearMarkers();
        // With no mapPath, the Java-side markers are dropped too.
        if (this.outer.mapView.mapPath == null) {
            this.outer.mapView.markers.clear();
        } else if (this.outer.mapView.pendingTransactions.size() > 0) {
            for (Transaction transaction : this.outer.mapView.pendingTransactions) {
                MapJNILib.commitTransaction(transaction);
            }
            this.outer.mapView.pendingTransactions.clear();
        } else if (this.outer.mapView.markers.size() > 0) {
            MapJNILib.commitTransaction(new Transaction.Builder().addMarkers(
                    this.outer.mapView.markers.values()).setAnimated(false).build());
        }
        if (!(this.outer.mapView.locationMarker == null || this.outer.mapView.accuracyTexture == null)) {
            MapJNILib.setLocationTexture(this.outer.mapView.locationMarker);
            MapJNILib.setAccuracyTexture(this.outer.mapView.accuracyTexture);
        }
        // The dot is cleared first so that it stays cleared when there is no location.
        MapJNILib.clearLocationDot();
        if (this.outer.mapView.location != null) {
            MapJNILib.setLocationDot(this.outer.mapView.location.getPoint().x, this.outer.mapView.location.getPoint().y, this.outer.mapView.locationHeading, (float) this.outer.mapView.location.getAccuracy(), this.outer.mapView.locationDotStyle, this.outer.mapView.locationDotMode);
        }
        this.outer.mapView.updateMapState();
        this.outer.mapView.mapTransform.restoreState();
    }
}
