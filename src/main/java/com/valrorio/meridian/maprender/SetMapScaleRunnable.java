/*
 * Passes a scale factor to MapJNILib.setMapScale. It does not request a render itself.
 */
package com.valrorio.meridian.maprender;

class SetMapScaleRunnable implements Runnable {

    final GLTextureMapView view;
    final float scale;

    SetMapScaleRunnable(GLTextureMapView view, float scale) {
        this.view = view;
        this.scale = scale;
    }

    @Override
    public void run() {
        MapJNILib.setMapScale(this.scale);
    }
}
