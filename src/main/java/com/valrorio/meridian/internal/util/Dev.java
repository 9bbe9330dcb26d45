/*
 * Provides an instance that converts dp to pixels by a stored density, plus static checks for
 * Bluetooth LE support, Bluetooth permissions, whether Bluetooth and location are on, and the
 * display rotation. init() makes the shared instance from an app's context. If get() comes first,
 * it makes one from the system's resources, and a later init() replaces it.
 */
package com.valrorio.meridian.internal.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

/**
 * Device helpers. The instance holds the screen density; until init() is called it uses the
 * system's.
 */
public final class Dev {

    private static Dev shared;

    private final float density;

    private Dev(float density) {
        this.density = density;
    }

    public static void init(Context context) {
        shared = new Dev(context.getResources().getDisplayMetrics().density);
    }

    public static Dev get() {
        if (shared == null) {
            // Uses the system resources' density when no context has been given.
            shared = new Dev(Resources.getSystem().getDisplayMetrics().density);
        }
        return shared;
    }

    public int dpToPix(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * density);
    }

    public static boolean hasBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean hasBLEPermission(Context context) {
        // Both permissions must be granted; either one missing gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A device without a Bluetooth manager or adapter counts as off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * @return the display's rotation, one of the Surface.ROTATION_* values.
     */
    public static int getDisplayRotation(View view) {
        WindowManager manager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getRotation();
    }
}
