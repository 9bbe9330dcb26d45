/*
 * Dialog button handler that opens the system Bluetooth settings screen from the context of
 * owner.mapView.
 */
package com.valrorio.meridian.maps;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BluetoothSettingsClickListener implements DialogInterface.OnClickListener {
    final LocationResultListener owner;

    BluetoothSettingsClickListener(LocationResultListener owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The dialog and pressed button are ignored, so any button wired to this opens settings.
        owner.mapView.getContext().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
