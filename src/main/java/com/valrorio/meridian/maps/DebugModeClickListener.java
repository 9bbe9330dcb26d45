/*
 * Switches the map view into debug mode whenever any button of the dialog it listens to is
 * clicked. It then shows a cancelable alert that explains the mode, and the alert's Ok button only
 * dismisses it.
 */
package com.valrorio.meridian.maps;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valrorio.meridian.R;

class DebugModeClickListener implements DialogInterface.OnClickListener {
    final MapView mapView;
    DebugModeClickListener(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mapView.enableDebugMode();
        AlertDialog alert = new AlertDialog.Builder(mapView.getContext())
                .setCancelable(true)
                .setTitle(mapView.getResources().getString(R.string.mr_debug_mode_popup_title))
                .setMessage(mapView.getResources().getString(R.string.mr_debug_mode_explanation))
                .setPositiveButton("Ok", null)
                .create();

        // Besides the back key, tapping outside the alert also dismisses it.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
