/*
 * Passes the view's backgroundColor to MapJNILib, as read when the task runs rather than when it
 * is built, then requests a render.
 */
package com.valrorio.meridian.maprender;

class SetBackgroundColorRunnable implements Runnable {
    final GLTextureMapView view;

    SetBackgroundColorRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MapJNILib.setBackgroundColor(this.view.backgroundColor);
        this.view.requestRender();
    }
}
