/*
 * When run, calls onMapParsingError on the listener of the view given at construction.
 */
package com.valrorio.meridian.maprender;

class MapParsingErrorRunnable implements Runnable {
    final GLTextureMapView view;

    MapParsingErrorRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.listener.onMapParsingError();
    }
}
