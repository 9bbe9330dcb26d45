package com.valrorio.meridian.maps;

import android.content.DialogInterface;

/**
 * Used by MapView to listen for the accessible paths dialog.
 * <p>
 * When the accessible paths setting differs from the value it had when the dialog
 * was shown, the MapView's listener is told about the change.
 */
class AccessibilityToggleListener implements DialogInterface.OnClickListener {
   final MapView mapView;
   final boolean accessible;
   AccessibilityToggleListener(MapView mapView, boolean accessible) {
      this.mapView = mapView;
      this.accessible = accessible;
   }
   @Override
   public void onClick(DialogInterface dialogInterface, int whichButton) {
      // Re-read the stored setting so the listener fires only when the dialog left it different
      // from the value captured at construction.
      boolean newOptionState = MapView.isAccessible(mapView.getContext());
      if (newOptionState != this.accessible) {
         if (mapView.directionsEventListener != null) {
            // Nothing is reported when no listener is set.
            mapView.directionsEventListener.onUseAccessiblePathsChange();
         }
      }
   }
}
