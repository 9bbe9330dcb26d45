/*
 * Handles the outcome of a location request made from a MapView's location button. Both outcomes
 * stop the button spinner. A result updates the view only when it is on a map with the same
 * parent. An error shows a no-location dialog whose message and extra button depend on the
 * device's Bluetooth state.
 */
package com.valrorio.meridian.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;

class LocationResultListener implements LocationRequest.LocationRequestListener {
    final MapView mapView;

    LocationResultListener(MapView mapView) {
        this.mapView = mapView;
    }

    @Override public void onError(LocationRequest.ErrorType error) {
        mapView.mapControls.locationButtonSpinner(false);

        // The cast requires the view's context to be an Activity; no dialog is shown while that
        // activity is finishing.
        Activity activity = (Activity) mapView.getContext();
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mapView.getContext())
                    .setTitle(mapView.getResources().getString(R.string.mr_location_no_location_dialog_title))
                    .setPositiveButton(android.R.string.yes, null);
            // The settings button and Bluetooth message appear only when the device has BLE, the
            // permission is granted and Bluetooth is off; otherwise the generic text is used.
            if (Dev.hasBLE(mapView.getContext())
                    && Dev.hasBLEPermission(mapView.getContext())
                    && !Dev.isBluetoothEnabled(mapView.getContext())) {
                builder.setNegativeButton(R.string.mr_location_goto_settings, new BluetoothSettingsClickListener(this));
                builder.setMessage(mapView.getResources().getString(R.string.mr_location_no_location_dialog_text_bluetooth));
            } else {
                builder.setMessage(mapView.getResources().getString(R.string.mr_location_no_location_dialog_text_generic));
            }
            AlertDialog alert = builder.create();
            alert.show();

            // getButton is called after show() because the dialog's buttons exist only once it has
            // been displayed.
            Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(mapView.getOptions().ACCENT_COLOR);
        }
    }

    @Override public void onResult(MeridianLocation location) {
        // Only locations whose map key shares a parent with mapView.getMapKey() update the view. The spinner
        // is stopped either way.
        if (mapView.getMapKey() != null && location.getMapKey().getParent().equals(mapView.getMapKey().getParent())) {
            mapView.updateForLocation(location);
        }

        mapView.mapControls.locationButtonSpinner(false);
    }
}
