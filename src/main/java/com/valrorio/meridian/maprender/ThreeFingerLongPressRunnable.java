/*
 * When run, calls onThreeFingerLongPress on the view's listener, passing no coordinates.
 */
package com.valrorio.meridian.maprender;

class ThreeFingerLongPressRunnable implements Runnable {

    final GLTextureMapView view;

    ThreeFingerLongPressRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.listener.onThreeFingerLongPress();
    }
}
