/*
 * When run, tells the listener of the adapter's map view that placemarks finished loading, doing
 * nothing if none is set.
 */
package com.valrorio.meridian.maps;

class PlacemarksLoadFinishNotifier implements Runnable {
   final MapEditorAdapter state;

   PlacemarksLoadFinishNotifier(MapEditorAdapter state) {
      this.state = state;
   }

   @Override
   public void run() {
      if (state.mapView.mapViewListener != null) {
         state.mapView.mapViewListener.onPlacemarksLoadFinish();
      }
   }
}
