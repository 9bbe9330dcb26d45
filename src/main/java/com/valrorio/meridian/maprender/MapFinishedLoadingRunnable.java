/*
 * When run, calls onMapFinishedLoading on the listener of the view given at construction.
 */
package com.valrorio.meridian.maprender;

class MapFinishedLoadingRunnable implements Runnable {
    final GLTextureMapView view;

    MapFinishedLoadingRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.listener.onMapFinishedLoading();
    }
}
