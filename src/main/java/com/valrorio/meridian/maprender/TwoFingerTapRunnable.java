/*
 * Holds the coordinates of a two-finger tap and forwards them unchanged to onTwoFingerTap on the
 * view's listener when run.
 */
package com.valrorio.meridian.maprender;

class TwoFingerTapRunnable implements Runnable {
    final GLTextureMapView view;
    final float touchX;
    final float touchY;

    TwoFingerTapRunnable(GLTextureMapView view, float touchX, float touchY) {
        this.view = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        this.view.listener.onTwoFingerTap(this.touchX, this.touchY);
    }
}
