/*
 * Holds the screen coordinates of a one-finger long press and forwards them unchanged to
 * onOneFingerLongPress on the view's listener when run.
 */
package com.valrorio.meridian.maprender;

class OneFingerLongPressRunnable implements Runnable {

    final GLTextureMapView view;
    final float touchX;
    final float touchY;

    OneFingerLongPressRunnable(GLTextureMapView view, float touchX, float touchY) {
        this.view = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        this.view.listener.onOneFingerLongPress(this.touchX, this.touchY);
    }
}
