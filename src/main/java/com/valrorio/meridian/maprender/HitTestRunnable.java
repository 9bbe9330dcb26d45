/*
 * Runs MapJNILib.hitTest on the stored touch coordinates, then posts a MarkerClickRunnable that
 * turns the returned id into a listener call.
 */
package com.valrorio.meridian.maprender;

class HitTestRunnable implements Runnable {
    final GLTextureMapView view;
    final float touchX;
    final float touchY;

    HitTestRunnable(GLTextureMapView view, float touchX, float touchY) {
        this.view = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        long markerId = MapJNILib.hitTest(this.touchX, this.touchY);
        // This task is handed on so the click step can reach the view through it.
        this.view.post(new MarkerClickRunnable(this, markerId));
    }
}
