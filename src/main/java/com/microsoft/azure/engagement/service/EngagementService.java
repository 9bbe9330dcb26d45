/*
 * Runs as an Android service that collects device, network, carrier and location details and
 * passes them to a single ServiceBinder, which shares a SessionManager built on the HttpClient.
 * onCreate builds the device bundle, reads the network state, registers connectivity and shutdown
 * receivers, and schedules the service to stop itself after 30 seconds if no binder exists by
 * then. Starting or binding creates the binder once through ensureBinder, which replays any cached
 * location results to it. Connectivity broadcasts rebuild the network bundle and toggle the
 * session's connected state. When the binder reports its configuration, the service retries an
 * IP-based country lookup and turns location reporting on or off; location fixes come back as
 * start intents and are reverse-geocoded off the main thread.
 */
package com.microsoft.azure.engagement.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

// CHECKSTYLE:OFF
public final class EngagementService extends Service implements ServiceCallback {

    private static final String LOG_TAG = "engagement-service";

    /**
     * Created once by ensureBinder on the first start or bind and never reset, so code that runs
     * before then must check it for null.
     */
    private ServiceBinder serviceBinder;

    /**
     * Filled once in onCreate and handed to the binder when the binder is created.
     */
    private Bundle deviceInfo;
    /**
     * Set at the end of onStart; onBind reads it so that startService is only called while the
     * service has not yet been started.
     */
    private boolean started;

    private SessionManager sessionManager;

    /**
     * Country from the IP lookup and its hash key, kept so they can be given to the binder and so
     * the lookup is not repeated once it has succeeded.
     */
    private GeoInfo ipLocation;
    private String ipCountryKey;
    /**
     * Last reverse-geocoded location and its hash key; a new result with the same key is dropped.
     */
    private GeoInfo resolvedLocation;
    private String lastLocationKey;
    /**
     * Country reported by the telephony network; when empty, requestCountryCode falls back to the
     * IP lookup.
     */
    private String carrierCountryIso;
    /**
     * Non-null while an IP lookup is in flight, which blocks duplicate requests; the response
     * handler clears it.
     */
    private HttpClient.ResponseCallback ipCountryCallback;

    private HttpClient httpClient;

    private boolean networkConnected;
    /**
     * Replaced with a new Bundle on every update rather than mutated, so NetworkReceiver can
     * compare the old instance with the new one.
     */
    private Bundle networkInfoBundle;

    /**
     * Guards startLocationReports and stopLocationReports so that each one does its work only once
     * per state change.
     */
    private boolean locationReporting;
    /**
     * Timestamp of the newest fix accepted; fixes that are not newer are ignored.
     */
    private long lastLocationTime;
    private LocationManager locationManager;
    /**
     * Delivers location updates back to this service as LOCATION_LAZY_CHANGED start intents.
     */
    private PendingIntent locationIntent;
    /**
     * Null until onBinderConfigured runs; requestCountryCode does nothing while it is null.
     */
    private ServiceConfig configuration;
    /**
     * The single geocoding task in flight; a newer fix cancels it.
     */
    private ReverseGeocodeTask geocodeTask;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;

    private StateLogger stateMonitor;
    private NetworkReceiver networkReceiver;
    private ShutdownReceiver shutdownReceiver;
    /**
     * Posted 30000 ms after onCreate; ensureBinder removes it once a binder exists.
     */
    private Runnable stopCheckTask;

    @Override
    public void onCreate() {
        Logger.info(LOG_TAG, "Service onCreate()");

        // Must run first, because the handler posted to at the end of onCreate and the context
        // used for geocoding come from ServiceRuntime.
        ServiceRuntime.init(getApplicationContext());

        stateMonitor = new StateLogger();

        deviceInfo = new Bundle();
        deviceInfo.putString("firmwareVersion", Build.VERSION.RELEASE);

        deviceInfo.putInt("androidAPILevel", Build.VERSION.SDK_INT);
        deviceInfo.putString("firmwareName", Build.ID);
        deviceInfo.putString("phoneModel", Build.MODEL);
        deviceInfo.putString("phoneManufacturer", Build.MANUFACTURER);
        deviceInfo.putString("locale", Locale.getDefault().getLanguage());

        // Offset in ms for the current instant (daylight saving included), converted to minutes:
        // for example UTC+5:30 gives 19800000 / 60 / 1000 = 330.
        final long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        deviceInfo.putInt("timeZoneOffset", (int) (offset / 60 / 1000));

        try {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            final Point size = getDisplaySize(display);
            final int rotation = display.getRotation();
            final int width;
            final int height;
            // Swaps the dimensions while the display is rotated by 90 or 270 degrees, so a
            // 1080x1920 screen held in landscape (reported as 1920x1080) is still recorded as
            // 1080x1920. Any failure only leaves screenSize out.
            if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
                width = size.y;
                height = size.x;
            } else {
                width = size.x;
                height = size.y;
            }
            deviceInfo.putString("screenSize", width + "x" + height);
        } catch (Throwable t) {
            Logger.exception(LOG_TAG, "Screen size cannot be determined", t);
        }

        deviceInfo.putString("serviceVersion", "4.3.1");

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs both managers fetched just above; passing null makes it query the active network.
        // The binder does not exist yet, so the country lookup is skipped here.
        updateNetworkInfo(null);
        httpClient = new HttpClient();
        sessionManager = new SessionManager(httpClient);
        // Starts the session with the connectivity state that was just read; NetworkReceiver keeps
        // it current from then on.
        sessionManager.setConnected(networkConnected);

        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        shutdownReceiver = new ShutdownReceiver();
        registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

        // Stops the service if nothing has started or bound it within 30 seconds, since
        // ensureBinder is the only place that cancels this task.
        stopCheckTask = new Runnable() {
            public void run() {
                Logger.verbose(LOG_TAG, "Check delayed stop service from onCreate()");
                if (serviceBinder == null) {
                    stopSelf();
                }
            }
        };
        ServiceRuntime.getHandler().postDelayed(stopCheckTask, 30000);
    }

    @Override
    public void onDestroy() {
        Logger.info(LOG_TAG, "Service onDestroy()");

        // Stops location updates and any geocoding before the binder and session are torn down.
        stopLocationReports();
        if (serviceBinder != null) {
            serviceBinder.destroy();
        }

        sessionManager.close();

        httpClient.setEnabled(false);
        // Matches the two registerReceiver calls made in onCreate.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(shutdownReceiver);

    }

    public void onStart(Intent intent, int startId) {
        Logger.info(LOG_TAG, "Service onStart(startId=" + startId + ", intent=" + intent + ")");
        // A null intent returns early and leaves started unchanged.
        if (intent == null) {
            return;
        }
        handleIntent(intent);

        // Location intents go through the timestamp filter and geocoding in reportLocation;
        // real-time fixes go to LocationTracker instead. Neither path creates the binder.
        if ("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED".equals(intent.getAction())) {
            Location location = intent.getParcelableExtra("location");
            if (location != null) {
                reportLocation(location);
            }
        } else if ("com.microsoft.azure.engagement.intent.action.LOCATION_REAL_TIME_CHANGED".equals(intent.getAction())) {
            Location location = intent.getParcelableExtra("location");
            if (location != null) {
                LocationTracker.getInstance().onLocationChanged(location);
            }
        } else {
            // Any other start intent creates the binder, which also cancels the delayed stop
            // check.
            ServiceBinder binder = ensureBinder();
            String crashType = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_TYPE");
            String crashLocation = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_LOCATION");
            String crashData = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_STACK_TRACE");
            // Sends a crash by binding the binder with a "crash" category intent, sending, then
            // unbinding, so the binder sees an active client for the duration of the send. The
            // crash location may be null.
            if ((crashType != null) && (crashData != null)) {
                Intent binderIntent = new Intent(this, EngagementService.class);
                binderIntent.addCategory("crash");
                binder.onBind(binderIntent);
                binder.sendCrash(crashType, crashLocation, crashData);
                binder.onUnbind(binderIntent);
            }
        }
        // Also set after location intents, so a later onBind will not call startService.
        started = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(LOG_TAG, "Service onBind(" + intent + ")");
        handleIntent(intent);

        // Binding creates the binder if needed and registers this binding with it.
        final ServiceBinder binder = bindBinder(intent);
        // On the first bind before any start, the service also starts itself, so it is not
        // destroyed just because every client unbinds; a failure here is only logged.
        if ((binder != null) && !started) {
            try {
                startService(new Intent(this, EngagementService.class));
            } catch (Exception e) {
                Logger.exception(LOG_TAG, "Cannot use startService to extend service lifetime.", e);
            }
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.info(LOG_TAG, "Service onRebind(" + intent + ")");
        handleIntent(intent);
        // Only reached because onUnbind returns true; it forwards the new binding to the binder.
        if (serviceBinder != null) {
            serviceBinder.onBind(intent);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(LOG_TAG, "Service onUnbind(" + intent + ")");
        handleIntent(intent);
        if (serviceBinder != null) {
            serviceBinder.onUnbind(intent);
        }

        // Returning true makes later bindings arrive through onRebind instead of onBind.
        return true;
    }

    /**
     * Creates the binder with the current device and network bundles and cancels the stop check.
     * Cached location results are replayed so the new binder starts with them; later network
     * bundles reach it through onNetworkChanged.
     */
    private ServiceBinder ensureBinder() {
        if (serviceBinder == null) {
            serviceBinder = new ServiceBinder(deviceInfo, networkInfoBundle, sessionManager, this);
            ServiceRuntime.getHandler().removeCallbacks(stopCheckTask);
            if (resolvedLocation != null) {
                serviceBinder.onLocationChanged(resolvedLocation, lastLocationKey);
            }
            if (ipLocation != null) {
                serviceBinder.onIpLocationChanged(ipLocation, ipCountryKey);
            }
        }
        return serviceBinder;
    }

    private ServiceBinder bindBinder(Intent intent) {
        ServiceBinder binder = ensureBinder();
        binder.onBind(intent);
        return binder;
    }

    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Point getDisplaySize(Display display) {
        final Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    /**
     * A null argument means the active network is queried. A RuntimeException from that query,
     * such as a missing network-state permission, leaves info null, so the service is treated as
     * disconnected. For example, a connected mobile LTE network yields networkType "MOBILE" and
     * networkSubtype "LTE", while WIFI and WIMAX never get a subtype.
     */
    private void updateNetworkInfo(NetworkInfo info) {
        if (info == null) {
            try {
                info = connectivityManager.getActiveNetworkInfo();
            } catch (RuntimeException e) {
                Logger.exception(LOG_TAG, "Could not get network info", e);
                stateMonitor.error("Could not get network info" +
                        " and thus stuck in disconnected state, please check you declared android.permission.ACCESS_NETWORK_STATE");
                info = null;
            }
        }
        Logger.debug(LOG_TAG, "Active network info=" + info);

        networkConnected = (info != null) && (info.getState() == NetworkInfo.State.CONNECTED);
        // A new bundle rather than a cleared one, so the reference NetworkReceiver saved still
        // holds the previous values for comparison.
        networkInfoBundle = new Bundle();
        if (!networkConnected) {
            networkInfoBundle.putString("networkType", "NONE");
        } else {
            final String wifiType = info == null ? null : info.getTypeName();
            networkInfoBundle.putString("networkType", wifiType);
            if (!"WIFI".equals(wifiType) && !"WIMAX".equals(wifiType)) {
                final String subType = info == null ? null : info.getSubtypeName();
                if ((subType != null) && (subType.length() > 0)) {
                    networkInfoBundle.putString("networkSubtype", info.getSubtypeName());
                }
            }
        }

        // Carrier info
        String carrierName = telephonyManager.getNetworkOperatorName();
        if (!TextUtils.isEmpty(carrierName)) {
            networkInfoBundle.putString("carrierName", carrierName);
        }
        // An empty carrier country triggers the IP fallback, which only runs once all of its
        // conditions hold.
        carrierCountryIso = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(carrierCountryIso)) {
            networkInfoBundle.putString("carrierCountry", carrierCountryIso);
        } else {
            requestCountryCode();
        }
    }

    /**
     * Runs only with no carrier country, while connected, with no IP result yet, a binder present,
     * no request pending and a configuration that has a lookup URL. It is called both from
     * updateNetworkInfo and onBinderConfigured so that whichever condition is met last triggers
     * the request.
     */
    private void requestCountryCode() {
        // Without a carrier country, resolve the country from the IP address
        if (TextUtils.isEmpty(carrierCountryIso) && networkConnected && (ipLocation == null) && (serviceBinder != null) && (ipCountryCallback == null) && (configuration != null) && !TextUtils.isEmpty(configuration.getCountryLookupUrl())) {
            ipCountryCallback = new HttpClient.ResponseCallback() {

                @Override
                public void onResponse(HttpClient.HttpResponse response) {
                    // Cleared so that a failed lookup is asked again on the next network change.
                    ipCountryCallback = null;
                    // Each failure below only logs and returns, leaving ipLocation null so a later
                    // network change or configuration can retry.
                    if (response.error != null) {
                        Logger.exception(LOG_TAG, "Failed to resolve IP to country code", response.error);
                        return;
                    }
                    if (response.json == null) {
                        Logger.error(LOG_TAG, "Failed to parse IP to country code, not JSON: " + response.body);
                        return;
                    }
                    Object countryCode;
                    try {
                        countryCode = response.json.get("countryCode");
                    } catch (JSONException e) {
                        Logger.exception(LOG_TAG, "Failed to parse IP to country code json=" + response.json, e);
                        return;
                    }
                    // A JSON null countryCode means the service could not resolve the IP.
                    if (countryCode == JSONObject.NULL) {
                        Logger.warn(LOG_TAG, "IP to country failed (unresolved IP)");
                        return;
                    }
                    GeoInfo geoInfo = new GeoInfo();
                    geoInfo.setCountryCode(countryCode.toString());
                    ipLocation = geoInfo;

                    // Hashed the same way as the reverse-geocoding key in handleGeocodeResult.
                    ipCountryKey = HashUtils.hash(geoInfo.getValues());

                    if (serviceBinder != null) {
                        serviceBinder.onIpLocationChanged(ipLocation, ipCountryKey);
                    }
                }
            };
            httpClient.requestIpLocation(ipCountryCallback);
        }
    }

    /**
     * Returns without setting the flag when neither location permission is granted or there is no
     * network provider, so a later configuration can try again. The last known fix is reported at
     * once; updates are then requested at most every 600000 ms (10 minutes) and 1000 m, and arrive
     * through onStart.
     */
    private void startLocationReports() {
        if (locationReporting) {
            return;
        }
        if ((checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) == null) {
            return;
        }
        locationReporting = true;

        Logger.info(LOG_TAG, "Location report started");
        final Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            reportLocation(location);
        }

        final Intent intent = new Intent(this, EngagementService.class);
        intent.setAction("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED");

        locationIntent = PendingIntent.getService(this, 0, intent, 0);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000L, 1000, locationIntent);
    }

    /**
     * Cancels the pending intent, removes it from the location manager and cancels any geocoding
     * in progress.
     */
    private void stopLocationReports() {
        if (!locationReporting) {
            return;
        }

        locationReporting = false;
        Logger.info(LOG_TAG, "Location report stopped");
        if (locationIntent != null) {
            locationIntent.cancel();
            locationManager.removeUpdates(locationIntent);
            locationIntent = null;
        }
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
            geocodeTask = null;
        }
    }

    /**
     * For example, with lastLocationTime at 1000 a fix stamped 1000 is dropped. Cancelling the
     * previous task means its onPostExecute does not run, so only the newest fix's result reaches
     * handleGeocodeResult.
     */
    private void reportLocation(Location location) {
        if (location.getTime() <= lastLocationTime) {
            return;
        }
        lastLocationTime = location.getTime();

        Logger.verbose(LOG_TAG, "New location: " + location);
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
        }
        geocodeTask = new ReverseGeocodeTask();
        geocodeTask.execute(new Location[]{location});
    }

    private void handleIntent(Intent intent) {
    }

    /**
     * Dereferences serviceBinder without a check; it is only called from onBinderConfigured, where
     * the binder exists.
     */
    private void refreshLocationReports() {
        if (serviceBinder.isLocationReportEnabled()) {
            startLocationReports();
        } else {
            stopLocationReports();
        }
    }

    @Override
    public void onBinderClosed(ServiceBinder binder) {
        Logger.debug(LOG_TAG, "onBinderClosed");
        // Stopping leads to onDestroy, which releases location updates, the session and the
        // receivers.
        stopSelf();
    }

    @Override
    public void onBinderConfigured(ServiceBinder binder, ServiceConfig config) {
        Logger.debug(LOG_TAG, "onBinderConfigured");
        // Stored before the lookup below, because requestCountryCode needs the lookup URL from it.
        configuration = config;
        requestCountryCode();
        refreshLocationReports();
    }

    /**
     * Geocodes on a background thread and handles the result on the main thread, where the service
     * fields are updated.
     */
    private class ReverseGeocodeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return geocode((Location[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleGeocodeResult((GeoInfo) result);
        }

        /**
         * Uses only the first address, with English names. It returns null for no arguments, a
         * null location, an empty address list, a missing country code or any exception from the
         * Geocoder.
         */
        protected GeoInfo geocode(Location... params) {
            if (params.length == 0) {
                return null;
            }
            Location location = params[0];
            if (location == null) {
                return null;
            }

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();

            Geocoder geocoder = new Geocoder(ServiceRuntime.getContext(), Locale.ENGLISH);
            try {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                for (Address address : addresses) {
                    GeoInfo geoInfo = new GeoInfo();

                    String countryCode = address.getCountryCode();
                    if (countryCode == null) {
                        return null;
                    }

                    geoInfo.setCountryCode(countryCode);
                    geoInfo.setRegion(address.getAdminArea());
                    geoInfo.setLocality(address.getLocality());

                    return geoInfo;
                }
            } catch (Exception e) {
                Logger.exception(LOG_TAG, "Reverse geocoding failed", e);
            }
            return null;
        }


        /**
         * Hashes the values and forwards the result to the binder only when the key differs from
         * the last one, so repeated fixes in the same area send nothing.
         */
        protected void handleGeocodeResult(GeoInfo geoInfo) {
            if (geoInfo == null) {
                Logger.warn(LOG_TAG, "Reverse geocoding failed (no result)");
                return;
            }
            Logger.debug(LOG_TAG, "Reverse geocoding result: countryCode=" + geoInfo.getCountryCode() + " region=" + geoInfo.getRegion() + " locality=" + geoInfo.getLocality());

            final String newLocationKey = HashUtils.hash(geoInfo.getValues());
            if (!newLocationKey.equals(lastLocationKey)) {
                resolvedLocation = geoInfo;
                lastLocationKey = newLocationKey;
                if (serviceBinder != null) {
                    serviceBinder.onLocationChanged(geoInfo, newLocationKey);
                }
            } else {
                Logger.debug(LOG_TAG, "Reverse geocoding result is the same as before");
            }
        }
    }

    // region NetworkReceiver ... this is a non-static nested inner class
    private class NetworkReceiver extends BroadcastReceiver {

        /**
         * Saves the old state before rebuilding, then treats the network as changed when the
         * bundle sizes differ or any value differs. When the network was and still is connected
         * but its details changed (for example Wi-Fi to mobile), the session is set disconnected
         * and then connected again so it reconnects.
         */
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            final boolean wasConnected = networkConnected;
            final Bundle oldNetworkBundle = networkInfoBundle;
            final Object connectivity = bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (connectivity instanceof NetworkInfo) {
                updateNetworkInfo((NetworkInfo) connectivity);
            } else {
                updateNetworkInfo(null);
            }

            boolean isNetworkChanged = true;
            if (oldNetworkBundle.size() == networkInfoBundle.size()) {
                isNetworkChanged = false;
                for (String key : networkInfoBundle.keySet()) {
                    // Assumes every value in the bundle is non-null; updateNetworkInfo only stores
                    // non-empty carrier values, but networkType is stored as returned by
                    // getTypeName.
                    if (!networkInfoBundle.get(key).equals(oldNetworkBundle.get(key))) {
                        isNetworkChanged = true;
                        break;
                    }
                }
            }
            if (isNetworkChanged) {
                if (networkConnected && wasConnected) {
                    sessionManager.setConnected(false);
                }
                sessionManager.setConnected(networkConnected);
                if (serviceBinder != null) {
                    serviceBinder.onNetworkChanged(networkInfoBundle);
                }
            }
        }
    }
    // endregion

    // region ShutdownReceiver ... this is a non-static nested inner class
    private class ShutdownReceiver extends BroadcastReceiver {

        /**
         * Passes the device shutdown broadcast to the binder only if one exists; nothing else in
         * the service is stopped here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(LOG_TAG, "Device shutdown");
            if (serviceBinder != null) {
                serviceBinder.onShutdown();
            }
        }
    }
    // endregion
}
