/*
 * When run, hands the location captured at construction to the map view's listener; nothing
 * happens if no listener is set at that moment.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.location.MeridianLocation;

class LocationUpdateRunnable implements Runnable {
   final MapView mapView;
   final MeridianLocation location;

   LocationUpdateRunnable(final MapView mapView, MeridianLocation location) {
      this.mapView = mapView;
      this.location = location;
   }

   @Override
   public void run() {
      if (mapView.mapViewListener != null) {
         mapView.mapViewListener.onLocationUpdated(location);
      }
   }
}
