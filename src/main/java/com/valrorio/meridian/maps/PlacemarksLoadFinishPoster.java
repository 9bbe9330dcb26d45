package com.valrorio.meridian.maps;

/**
 * Reports the end of placemark loading to the map view listener, if one is set.
 */
class PlacemarksLoadFinishPoster implements Runnable {
   final MapEditorAdapter state;

   PlacemarksLoadFinishPoster(MapEditorAdapter state) {
      this.state = state;
   }

   @Override
   public void run() {
      if (state.mapView.mapViewListener != null) {
         state.mapView.mapViewListener.onPlacemarksLoadFinish();
      }
   }
}
