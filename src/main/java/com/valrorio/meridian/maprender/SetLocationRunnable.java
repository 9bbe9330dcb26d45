/*
 * Stores the location marker and the accuracy texture on the view, then hands both to MapJNILib
 * and requests a render.
 */
package com.valrorio.meridian.maprender;

import com.valrorio.meridian.maps.Marker;

class SetLocationRunnable implements Runnable {
    final GLTextureMapView view;
    final Marker marker;
    final TextureProvider textureProvider;

    SetLocationRunnable(GLTextureMapView view, Marker marker, TextureProvider textureProvider) {
        this.view = view;
        this.marker = marker;
        this.textureProvider = textureProvider;
    }

    @Override
    public void run() {
        // Keeping both on the view lets the surface-change tasks push them to MapJNILib again,
        // which they do only when neither is null.
        this.view.locationMarker = this.marker;
        this.view.accuracyTexture = this.textureProvider;
        MapJNILib.setLocationTexture(this.marker);
        MapJNILib.setAccuracyTexture(this.textureProvider);
        this.view.requestRender();
    }
}
