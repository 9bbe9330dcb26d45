/*
 * Calls MapJNILib.onPause and then requests a render of the view.
 */
package com.valrorio.meridian.maprender;

class PauseMapRunnable implements Runnable {
    final GLTextureMapView view;

    PauseMapRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MapJNILib.onPause();
        this.view.requestRender();
    }
}
