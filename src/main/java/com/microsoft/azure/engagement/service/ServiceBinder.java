/*
 * Connects bound clients to the session manager. Each lifecycle or device change arrives as a
 * call, updates the info kept here, and is queued as a typed report. Reports reach no address
 * until configure has run, because the session manager holds them until it has a configuration.
 * Binds and unbinds keep a client count, and the session ends when that count reaches zero. The
 * callback tells the owning service about configuring and closing until destroy clears it.
 */
package com.microsoft.azure.engagement.service;

import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What an agent binds to: it holds the device, network and location info the service found, and
 * passes what happens on to the session manager, which reports it. The agent configures it and
 * closes it; a session ends when its last client unbinds.
 */
public class ServiceBinder extends Binder {

    private static final String TAG = "engagement-binder";

    private final Bundle deviceInfo;
    private Bundle networkInfo;
    private final SessionManager sessionManager;
    private ServiceCallback callback;
    private ServiceConfig config;
    private GeoInfo location;
    private GeoInfo ipLocation;
    /**
     * The count of bound clients outside the crash category; when an unbind brings it to zero, the
     * end of the session is reported.
     */
    private int clients;

    ServiceBinder(Bundle deviceInfo, Bundle networkInfo, SessionManager sessionManager, ServiceCallback callback) {
        this.deviceInfo = deviceInfo;
        this.networkInfo = networkInfo;
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    /**
     * Takes the agent's configuration and starts a session with the device and network info, and
     * the real-time location when there is one.
     */
    public void configure(ServiceConfig config) {
        this.config = config;
        sessionManager.configure(config);
        Location tracked = LocationTracker.getInstance().getLocation();
        // The session report carries the device info, the latest network info and, only when a
        // location was tracked, its latitude and longitude; otherwise realTimeLocation is null.
        sessionManager.report("session", object("device", json(deviceInfo), "network", json(networkInfo), "realTimeLocation",
                tracked == null ? null : object("latitude", tracked.getLatitude(), "longitude", tracked.getLongitude())));
        if (callback != null) {
            callback.onBinderConfigured(this, config);
        }
    }

    /**
     * The agent is done with the service.
     */
    public void close() {
        if (callback != null) {
            callback.onBinderClosed(this);
        }
    }

    public Bundle getDeviceInfo() {
        return deviceInfo;
    }

    public Bundle getNetworkInfo() {
        return networkInfo;
    }

    /**
     * @return where the device's location was geocoded to, or null.
     */
    public GeoInfo getLocation() {
        return location;
    }

    /**
     * @return the country of the device's IP address, or null.
     */
    public GeoInfo getIpLocation() {
        return ipLocation;
    }

    /**
     * A bind under the "crash" category only sends a crash: it is no client.
     */
    void onBind(Intent intent) {
        if (!intent.hasCategory("crash")) {
            clients++;
        }
    }

    void onUnbind(Intent intent) {
        // Two binds and then two unbinds move the count 1, 2, 1, 0, and only the last unbind
        // reports sessionEnd.
        if (!intent.hasCategory("crash") && --clients == 0) {
            sessionManager.report("sessionEnd", new JSONObject());
        }
    }

    void sendCrash(String type, String location, String stackTrace) {
        sessionManager.report("crash", object("type", type, "location", location, "stackTrace", stackTrace));
    }

    void onLocationChanged(GeoInfo location, String key) {
        // Kept for getLocation, then reported together with the given key.
        this.location = location;
        sessionManager.report("location", geo(location, key));
    }

    void onIpLocationChanged(GeoInfo ipLocation, String key) {
        this.ipLocation = ipLocation;
        sessionManager.report("ipLocation", geo(ipLocation, key));
    }

    void onNetworkChanged(Bundle networkInfo) {
        this.networkInfo = networkInfo;
        sessionManager.report("network", json(networkInfo));
    }

    void onShutdown() {
        sessionManager.report("shutdown", new JSONObject());
    }

    void destroy() {
        // From here on, configure and close notify no one.
        callback = null;
    }

    boolean isLocationReportEnabled() {
        // False until configure has run.
        return config != null && config.isLocationReportEnabled();
    }

    private static JSONObject geo(GeoInfo geo, String key) {
        // geo must not be null, because its getters are called directly.
        return object("countryCode", geo.getCountryCode(), "region", geo.getRegion(), "locality", geo.getLocality(), "key", key);
    }

    private static JSONObject json(Bundle bundle) {
        Map<String, Object> values = new HashMap<>();
        // Copies each bundle entry into a map, which then becomes the JSON object.
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return new JSONObject(values);
    }

    /** A JSON object of names and values, in turn; a null value stays null. */
    private static JSONObject object(Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Names sit at even indexes, each followed by its value: object("type", t, "location",
            // l) gives {type: t, location: l}; an odd count throws ArrayIndexOutOfBoundsException.
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return new JSONObject(values);
    }
}
