/*
 * Sends a direction path to MapJNILib, or clears the path when it is null, and requests a render
 * in both cases.
 */
package com.valrorio.meridian.maprender;

class SetDirectionPathRunnable implements Runnable {
    final float[][] path;
    final GLTextureMapView view;

    SetDirectionPathRunnable(GLTextureMapView view, float[][] path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void run() {
        // A null path is the way to remove the current path.
        if (this.path == null) {
            MapJNILib.clearDirectionPath();
        } else {
            MapJNILib.setDirectionPath(this.path);
        }
        this.view.requestRender();
    }
}
