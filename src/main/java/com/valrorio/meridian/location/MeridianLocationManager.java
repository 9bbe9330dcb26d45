/*
 * Connects one listener to the LocationProvider set on the shared Meridian instance. Starting
 * picks up that provider, warns the listener when a radio or setting it needs is off, and joins
 * it, which may start it and hands over its last location. Stopping leaves it again. The provider
 * field doubles as the listening flag that getProvider exposes.
 */
package com.valrorio.meridian.location;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;

/**
 * Listens to the location provider that the app has set, for the app's location, and hands its
 * locations to a LocationUpdateListener on the provider's thread.
 */
public class MeridianLocationManager {

    public interface LocationUpdateListener {
        void onLocationUpdate(MeridianLocation location);
        void onLocationError(Throwable tr);
        /**
         * The provider finds the user by beacons, and Bluetooth is off.
         */
        void onEnableBluetoothRequest();
        /**
         * The provider uses the system's location, and Wi-Fi is off.
         */
        void onEnableWiFiRequest();
        /**
         * The provider uses the system's location, and location services are off.
         */
        void onEnableGPSRequest();
    }

    private final Context context;
    private final EditorKey appKey;
    /**
     * Package-visible so LocationProvider can call it directly when it fans out locations.
     */
    final LocationUpdateListener listener;
    private LocationProvider provider;

    public MeridianLocationManager(Context context, EditorKey appKey, LocationUpdateListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.listener = listener;
    }

    /**
     * Starts listening; the provider's last location, if it has one, comes at once. Without a
     * provider the listener hears an error.
     */
    public void startListeningForLocation() {
        if (provider != null) {
            // Already listening, so a second start does nothing and the provider gets this manager
            // only once.
            return;
        }
        LocationProvider provider = Meridian.getShared().getLocationProvider();
        if (provider == null) {
            // The manager stays not listening here, so a later start tries again.
            listener.onLocationError(new IllegalStateException("No location provider is set"));
            return;
        }
        switch (provider.getProviderType()) {
            case BEACON_PROVIDER:
                // The enable requests only warn; listening goes ahead either way.
                if (!Dev.isBluetoothEnabled(context)) {
                    listener.onEnableBluetoothRequest();
                }
                break;
            case SYSTEM_PROVIDER:
                if (!Dev.isLocationEnabled(context)) {
                    listener.onEnableGPSRequest();
                }
                // Wi-Fi being off is checked apart from location, so both requests can come in one
                // start.
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null && !wifi.isWifiEnabled()) {
                    listener.onEnableWiFiRequest();
                }
                break;
            default:
                break;
        }
        // Set before joining, so getProvider already returns the provider while addManager
        // delivers the last location.
        this.provider = provider;
        provider.addManager(this, context, appKey);
    }

    public void stopListeningForLocation() {
        if (provider != null) {
            LocationProvider provider = this.provider;
            // Cleared first, so a repeated stop does nothing and a later start joins again.
            this.provider = null;
            provider.removeManager(this);
        }
    }

    /**
     * @return the provider it listens to, or null while it does not listen.
     */
    public LocationProvider getProvider() {
        return provider;
    }
}
