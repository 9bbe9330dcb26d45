/*
 * Pushes the view's current location, heading, accuracy, dot style and dot mode to
 * MapJNILib.setLocationDot, or clears the dot when there is no location.
 */
package com.valrorio.meridian.maprender;

class UpdateLocationDotRunnable implements Runnable {

    final GLTextureMapView view;

    UpdateLocationDotRunnable(GLTextureMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view.location != null) {
            // Accuracy is narrowed to float for this call, and no render is requested in either
            // branch.
            MapJNILib.setLocationDot(
                    this.view.location.getPoint().x, this.view.location.getPoint().y,
                    this.view.locationHeading,
                    (float) this.view.location.getAccuracy(),
                    this.view.locationDotStyle, this.view.locationDotMode);
        } else {
            MapJNILib.clearLocationDot();
        }
    }
}
