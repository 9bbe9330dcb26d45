/*
 * Gathers device, screen, map-view, app and radio facts on a background thread into a
 * Report.Device, and hands them to a Listener on the main thread. doInBackground first posts one
 * progress message, which AsyncTask delivers through onProgressUpdate, and then fills in the
 * facts. onPostExecute passes the finished object on, so the listener is the only way out for both
 * the message and the result.
 */
package com.valrorio.meridian.internal.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.maps.MapView;

/**
 * Collects the device's facts for a problem report: the model, the system, the screen and the
 * map's size, the app, and the Bluetooth and location settings.
 */
public class CollectDeviceInfoTask extends AsyncTask<Void, String, Report.Device> {

    public interface Listener {
        void onProgress(String value);
        void onResult(Report.Device result);
    }

    private final Context context;
    private final MapView mapView;
    private final Listener listener;

    public CollectDeviceInfoTask(Context context, MapView mapView, Listener listener) {
        // Keeps the application context, so a running task holds no reference to the shorter-lived
        // context it may have been given.
        this.context = context.getApplicationContext();
        this.mapView = mapView;
        this.listener = listener;
    }

    @Override
    protected Report.Device doInBackground(Void... params) {
        publishProgress("Collecting device info...");
        Report.Device device = new Report.Device();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("android", Build.VERSION.RELEASE);
        device.put("sdk_int", Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 screen at 480 dpi gives "1080x1920 @480dpi".
        device.put("screen", metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi");
        device.put("map_view", mapView.getWidth() + "x" + mapView.getHeight());
        device.put("app", context.getPackageName());
        try {
            device.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package still leaves an app_version key, holding JSON null rather than
            // being dropped.
            device.put("app_version", null);
        }
        device.put("bluetooth_le", Dev.hasBLE(context));
        device.put("bluetooth_permission", Dev.hasBLEPermission(context));
        device.put("bluetooth_enabled", Dev.isBluetoothEnabled(context));
        device.put("location_enabled", Dev.isLocationEnabled(context));
        return device;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Report.Device result) {
        listener.onResult(result);
    }
}
