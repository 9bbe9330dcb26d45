/*
 * When run, calls onTwoFingerLongPress on the view's listener, passing no coordinates.
 */
package com.valrorio.meridian.maprender;

class TwoFingerLongPressRunnable implements Runnable {
    final GLTextureMapView view;

    TwoFingerLongPressRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.listener.onTwoFingerLongPress();
    }
}
