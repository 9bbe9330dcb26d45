/*
 * Carries the screen coordinates of a double tap and, when run, passes them unchanged to
 * onDoubleTap on the view's listener.
 */
package com.valrorio.meridian.maprender;

class DoubleTapRunnable implements Runnable {
    final GLTextureMapView view;
    final float touchX;
    final float touchY;

    DoubleTapRunnable(GLTextureMapView view, float touchX, float touchY) {
        this.view = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        this.view.listener.onDoubleTap(this.touchX, this.touchY);
    }
}
