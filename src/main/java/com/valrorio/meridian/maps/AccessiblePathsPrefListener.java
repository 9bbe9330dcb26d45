/*
 * Handles a click in the accessible paths dialog: the chosen item becomes the new preference
 * value, which is stored under the accessible paths key in the private preferences file and shown
 * on the map controls' accessibility button.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the accessible paths choice made in a dialog and updates the accessibility button.
 */
class AccessiblePathsPrefListener implements DialogInterface.OnClickListener {
   final MapView mapView;
   final boolean accessible;

   AccessiblePathsPrefListener(MapView mapView, boolean accessible) {
      this.mapView = mapView;
      this.accessible = accessible;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      boolean newPreferenceState = accessible;
      // Item 0 means off and item 1 means on; any other value of which keeps the value passed to
      // the constructor.
      switch (which) {
         case 0: {
            newPreferenceState = false;
            break;
         }
         case 1: {
            newPreferenceState = true;
            break;
         }
      }
      Context context = mapView.getContext();
      SharedPreferences prefs = context.getSharedPreferences("Meridian.PreferencesFile", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("Meridian.AccessiblePaths", newPreferenceState);
      editor.apply();

      mapView.mapControls.getAccessibilityButton().setSelected(newPreferenceState);
   }
}
