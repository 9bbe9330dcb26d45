/*
 * Passes one integer step index to MapJNILib.setDirectionStep, then requests a render; the value
 * is not checked here.
 */
package com.valrorio.meridian.maprender;

class SetDirectionStepRunnable implements Runnable {
    final int step;
    final GLTextureMapView view;

    SetDirectionStepRunnable(GLTextureMapView view, int step) {
        this.view = view;
        this.step = step;
    }

    @Override
    public void run() {
        MapJNILib.setDirectionStep(this.step);
        this.view.requestRender();
    }
}
