/*
 * Empties the view's marker map, then calls MapJNILib.clearMarkers, then requests a render of the
 * view.
 */
package com.valrorio.meridian.maprender;

class ClearMarkersRunnable implements Runnable {
    final GLTextureMapView view;

    ClearMarkersRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.markers.clear();
        MapJNILib.clearMarkers();
        this.view.requestRender();
    }
}
