/*
 * Runs as an unbound Android service that listens for locations and, when the user has moved far
 * enough or the last send is old, posts the position in a friends request whose reply updates
 * LocationSharing's friend list. An intent with no action starts sharing from an app key and
 * optional user JSON, and LocationSharing.STOP_ACTION stops it. onLocationUpdate fetches map info
 * when the map key changes, and MapInfoResponseListener feeds it back into handleLocation.
 * stopSharing cancels pending requests and, with a user, sends a sharing-off upload whose
 * ServiceStopListener finishes the stop.
 */
package com.valrorio.meridian.locationsharing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.requests.MapInfoRequest;

import org.json.JSONException;

public class UploadLocationService extends Service implements MeridianLocationManager.LocationUpdateListener {

    /**
     * Preferences file and key from which the stop path reads the saved user JSON when the service
     * holds no user.
     */
    protected static final String PREFS_KEY = "com.valrorio.meridian.services.locationsharing.SHARED_PREFS_KEY";
    protected static final String USER_KEY = "com.valrorio.meridian.services.locationsharing.USER_KEY";
    static final MeridianLogger logger = MeridianLogger.forTag("UploadLocationService").andFeature(MeridianLogger.Feature.LOCATION_SHARING);

    /**
     * Copy of the last location sent; being static, it outlives the service instance, and
     * handleLocation measures distance and age against it.
     */
    static MeridianLocation lastLocation;
    static boolean running;

    /**
     * Map info for the map of the current location; onLocationUpdate reuses it while the map key
     * matches, and MapInfoResponseListener replaces it otherwise.
     */
    MapInfo mapInfo;
    EditorKey appKey;

    User user;
    MeridianLocationManager locationManager;
    /**
     * Held so that stopSharing can cancel them; uploadRequest is then reused for the sharing-off
     * request.
     */
    UploadLocationRequest uploadRequest;
    GetFriendsRequest friendsRequest;

    public static boolean isRunning() {
        return running;
    }

    /**
     * For a null user the user extra is left out, so onStartCommand then keeps whatever user the
     * service already holds.
     */
    public static Intent getIntent(Context context, EditorKey appKey, User user) {
        Intent intent = new Intent(context, UploadLocationService.class);
        intent.putExtra("com.valrorio.meridian.services.locationsharing.APP_KEY", appKey);
        if (user != null) {
            intent.putExtra("com.valrorio.meridian.services.locationsharing.USER", user.toJSON());
        }
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the system destroys the service while LocationSharing is no longer posting,
        // stopSharing still tells the server that sharing is off.
        if (!LocationSharing.isPostingLocationUpdates()) {
            stopSharing();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // normal start for an upload location service
            if (Strings.isNullOrEmpty(intent.getAction())) {
                try {
                    // Without a user extra the field keeps its previous value, and startSharing
                    // hands it to LocationSharing only if that has no current user.
                    if (!Strings.isNullOrEmpty(intent.getStringExtra("com.valrorio.meridian.services.locationsharing.USER"))) {
                        this.user = User.fromJSON(intent.getStringExtra("com.valrorio.meridian.services.locationsharing.USER"));
                    }
                    this.appKey = (EditorKey) intent.getSerializableExtra("com.valrorio.meridian.services.locationsharing.APP_KEY");
                    startSharing();
                } catch (JSONException e) {
                    // A parse failure skips startSharing, so no location listening starts for this
                    // intent.
                    logger.e("Error parsing our own JSON", e);
                }
            } else {
                if (LocationSharing.STOP_ACTION.equals(intent.getAction())) {
                    if (LocationSharing.isPostingLocationUpdates()) {
                        if (user == null) {
                            // Any exception from this first stop attempt is swallowed, and the
                            // code goes on to restore the user from preferences and stop again.
                            try {
                                LocationSharing.shared().stopPostingLocationUpdates(getApplicationContext());
                                stopSelf();
                            } catch (Exception e) {

                            }
                            // catch the case where the service has been restarted
                            try {
                                // If parsing fails, the error is logged and user stays null when
                                // it is handed to LocationSharing below.
                                this.user = User.fromJSON(getApplicationContext().getSharedPreferences(PREFS_KEY, MODE_PRIVATE).getString(USER_KEY, null));
                            } catch (JSONException e) {
                                logger.e("Error parsing our own JSON", e);
                            }

                            LocationSharing.initWithAppKey(appKey);
                            LocationSharing.shared().setCurrentUser(user);

                            LocationSharing.shared().stopPostingLocationUpdates(getApplicationContext());
                            stopSelf();
                        } else {
                            LocationSharing.shared().stopPostingLocationUpdates(getApplicationContext());
                        }
                    } else {
                        stopSharing();
                    }
                }
            }
        }
        // If the process is killed, the system restarts the service with the last intent, so the
        // start or stop path runs again with the same extras.
        return START_REDELIVER_INTENT;
    }

    /**
     * Reuses an existing location manager and initialises LocationSharing before calling shared();
     * a current user already set there takes priority over the one from the intent.
     */
    private void startSharing() {
        if (locationManager == null) {
            locationManager = new MeridianLocationManager(getApplicationContext(), appKey, this);
        }
        locationManager.startListeningForLocation();
        running = true;

        LocationSharing.initWithAppKey(appKey);

        if (LocationSharing.shared().getCurrentUser() == null) {
            LocationSharing.shared().setCurrentUser(user);
        }

        LocationSharing.shared().onUploadServiceStarted();
    }

    /**
     * Stops location listening and cancels in-flight requests before the sharing-off upload is
     * built, and that upload overwrites uploadRequest.
     */
    private void stopSharing() {
        if (locationManager != null) {
            locationManager.stopListeningForLocation();
            locationManager = null;
        }
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
        if (friendsRequest != null) {
            friendsRequest.cancel();
        }
        if (user != null) {
            // The user as LocationSharing holds them now: with a changed password, or signed out.
            user = LocationSharing.shared().getCurrentUser();
        }
        // With a user, the service stops only when ServiceStopListener gets a response; on an
        // error ServiceStopErrorListener just logs, so running stays true and the service keeps
        // going.
        if (user != null) {
            uploadRequest = new UploadLocationRequest.Builder()
                    .setUser(user)
                    .setSharing(false)
                    .setListener(new ServiceStopListener(this))
                    .setErrorListener(new ServiceStopErrorListener(this))
                    .build();
            uploadRequest.sendRequest();
        } else {
            // With no user there is nothing to report to the server, so the steps
            // ServiceStopListener would run happen here at once.
            UploadLocationService.running = false;
            stopSelf();
            LocationSharing.initWithAppKey(appKey);
            LocationSharing.shared().onUploadServiceStopped();
        }
    }

    @Override
    public void onLocationUpdate(MeridianLocation location) {
        // Fixes without a map key are dropped, since the map info lookup and the friends request
        // both need it.
        if (location == null || location.getMapKey() == null) return;
        if (user == null) {
            stopSharing();
            return;
        }
        // A failed map info fetch leaves mapInfo unchanged and drops this location; a successful
        // one runs handleLocation with it from MapInfoResponseListener.
        if (mapInfo != null && mapInfo.getKey().equals(location.getMapKey())) {
            handleLocation(location);
        } else {
            new MapInfoRequest.Builder()
                    .setMapKey(location.getMapKey())
                    .setListener(new MapInfoResponseListener(this, location))
                    .setErrorListener(new MapInfoErrorIgnoreListener(this))
                    .build()
                    .sendRequest();
        }
    }

    /**
     * Sends when there is no previous fix, when the previous fix is at least 30000 ms old by
     * getAgeMillis, or when dist reaches minDist. dist is the rounded distanceTo result on the
     * same map id, or minDist on another map, so a map change always sends. Example in background
     * mode (minDist 10): a fix 7 away on the same map with the last one 12 seconds old is skipped,
     * while one 10 away, or after 30 seconds, is sent.
     */
    final void handleLocation(MeridianLocation location) {
        if (mapInfo == null) return;
        // The user as LocationSharing holds them now: with a changed password, or signed out.
        user = LocationSharing.shared().getCurrentUser();
        if (user == null) {
            stopSharing();
            return;
        }
        // minimum distance moved before another update is sent
        int minDist = LocationSharing.shared().getMode() == LocationSharing.Mode.BACKGROUND ? 10 : 5;
        long dist = -1L;

        if (lastLocation == null || location == null) {
            dist = -1;
        } else if (lastLocation.getMapKey().getId().equals(location.getMapKey().getId())) {
            dist = Math.round(lastLocation.distanceTo(location));
        } else {
            dist = minDist;
        }

        // if the last time we updated or the distance
        // since then warrants another update, do so now
        if (lastLocation == null
                || lastLocation != null && lastLocation.getAgeMillis() >= 30000L
                || dist >= minDist) {
            if (location != null) {
                // lastLocation moves before the request is sent, so the next fix is measured from
                // this one even if the request fails.
                lastLocation = new MeridianLocation(location);
                friendsRequest = new GetFriendsRequest.Builder()
                        .setAppId(appKey.getId())
                        .setMapId(location.getMapKey().getId())
                        .setX("" + location.getPoint().x)
                        .setY("" + location.getPoint().y)
                        .setListener(new FriendsResponseListener(this))
                        .setErrorListener(new LocationUploadErrorListener(this))
                        .build();
                friendsRequest.sendRequest();
            } else {
                // A null location that passes the age check clears lastLocation, so the next fix
                // is sent regardless of distance.
                lastLocation = null;
            }
        }
    }

    /**
     * Location errors and the Bluetooth, Wi-Fi and GPS enable requests below have no effect in
     * this service.
     */
    @Override
    public void onLocationError(Throwable e) {

    }

    @Override
    public void onEnableBluetoothRequest() {

    }

    @Override
    public void onEnableWiFiRequest() {

    }

    @Override
    public void onEnableGPSRequest() {

    }
}
