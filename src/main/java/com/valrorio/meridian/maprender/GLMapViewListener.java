/*
 * Callbacks that a GLTextureMapView user implements. The view posts each one to the main thread.
 * The x and y values are as the view's gesture detector reported them. Two- and three-finger long
 * presses carry no position.
 */
package com.valrorio.meridian.maprender;

import android.graphics.Matrix;

import com.valrorio.meridian.maps.Marker;

/**
 * Told on the main thread what happens on a GLTextureMapView: the map's loading, the user's
 * gestures, and the renderer's reports.
 */
public interface GLMapViewListener {
    void onMapFinishedLoading();

    void onMapParsingError();

    void onMarkerClick(Marker marker);

    void onMapClick();

    void onDoubleTap(float x, float y);

    void onTwoFingerTap(float x, float y);

    void onOneFingerLongPress(float x, float y);

    void onTwoFingerLongPress();

    void onThreeFingerLongPress();

    /**
     * @param transform maps the map's points to the view's.
     */
    void onTransformUpdated(Matrix transform);

    /**
     * @param json the sets of markers that overlap, as {"log":[{"collisionSets":[{"ids":[...]}]}]}.
     */
    void onCollision(String json);
}
