/*
 * Wraps a MeridianLocationManager of its own and ends at the first of three events: a location, a
 * provider error, or the timeout posted by start(). Every path goes through finish() on the
 * main-looper handler, where the running flag lets only the first event reach the listener.
 * finish() also removes the timeout and stops listening.
 */
package com.valrorio.meridian.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrorio.meridian.editor.EditorKey;

/**
 * Asks for the user's current location once: the listener hears the first location the provider
 * gives, or an error when none comes in time, on the main thread.
 */
public class LocationRequest implements MeridianLocationManager.LocationUpdateListener {

    public enum ErrorType {CANCELED, TIMED_OUT, LOCATION_ERROR}

    public interface LocationRequestListener {
        void onError(ErrorType error);
        void onResult(MeridianLocation location);
    }

    /**
     * 10000 ms, so a request with no location after 10 seconds ends with TIMED_OUT.
     */
    static final long TIMEOUT_MILLIS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MeridianLocationManager manager;
    private final LocationRequestListener listener;
    private final Runnable timeout = () -> finish(null, ErrorType.TIMED_OUT);
    private boolean running;

    public LocationRequest(Context context, EditorKey appKey, LocationRequestListener listener) {
        this.listener = listener;
        manager = new MeridianLocationManager(context, appKey, this);
    }

    public void start() {
        running = true;
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
        manager.startListeningForLocation();
    }

    /**
     * Stops the request, on the main thread; the listener hears CANCELED.
     */
    public void cancel() {
        finish(null, ErrorType.CANCELED);
    }

    private void finish(MeridianLocation location, ErrorType error) {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(timeout);
        manager.stopListeningForLocation();
        if (location != null) {
            listener.onResult(location);
        } else {
            listener.onError(error);
        }
    }

    @Override
    public void onLocationUpdate(MeridianLocation location) {
        // Provider callbacks can arrive on any thread, so the result is posted to the main thread,
        // where finish() runs alone and later updates find running false.
        handler.post(() -> finish(location, null));
    }

    @Override
    public void onLocationError(Throwable tr) {
        handler.post(() -> finish(null, ErrorType.LOCATION_ERROR));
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
