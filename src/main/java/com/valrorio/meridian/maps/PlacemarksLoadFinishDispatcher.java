package com.valrorio.meridian.maps;

/**
 * Tells the map view listener that placemarks finished loading, if a listener is set.
 */
class PlacemarksLoadFinishDispatcher implements Runnable {
   final MapEditorAdapter state;

   PlacemarksLoadFinishDispatcher(MapEditorAdapter state) {
      this.state = state;
   }

   @Override
   public void run() {
      if (state.mapView.mapViewListener != null) {
         state.mapView.mapViewListener.onPlacemarksLoadFinish();
      }
   }
}
