/*
 * Keeps the set of listening managers and the last location. It starts the concrete provider when
 * the first manager joins and stops it when the last one leaves. Subclasses report through
 * onLocationUpdate and onLocationError, which fan out to every manager's listener on the calling
 * thread.
 */
package com.valrorio.meridian.location;

import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the user's locations come from. The app sets one with Meridian.setLocationProvider: the
 * SDK has the simulated provider, which gives the locations that the app feeds it; a provider that
 * finds the user by beacons or by the system's location is one the app hands in. Every listening
 * MeridianLocationManager hears the provider's locations.
 */
public abstract class LocationProvider {

    public enum ProviderType {BEACON_PROVIDER, SYSTEM_PROVIDER, SIMULATED_PROVIDER}

    /**
     * Copy-on-write, so the update loops read a snapshot and a manager can join or leave, even
     * from inside a callback, without disturbing them.
     */
    private final CopyOnWriteArrayList<MeridianLocationManager> managers = new CopyOnWriteArrayList<>();
    private volatile MeridianLocation lastLocation;

    public abstract ProviderType getProviderType();

    /**
     * Starts finding the user at the app's location; called when the first manager starts
     * listening.
     */
    protected abstract void start(Context context, EditorKey appKey);

    /**
     * Stops finding the user; called when the last manager stops listening.
     */
    protected abstract void stop();

    /**
     * @return the last location found, or null.
     */
    public MeridianLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Hands a new location to every listening manager, on the caller's thread.
     */
    protected void onLocationUpdate(MeridianLocation location) {
        // Stored before the loop, so a manager that joins afterwards is handed this location by
        // addManager.
        lastLocation = location;
        for (MeridianLocationManager manager : managers) {
            manager.listener.onLocationUpdate(location);
        }
    }

    protected void onLocationError(Throwable tr) {
        for (MeridianLocationManager manager : managers) {
            manager.listener.onLocationError(tr);
        }
    }

    /**
     * A new manager hears the last location first, if there is one.
     */
    void addManager(MeridianLocationManager manager, Context context, EditorKey appKey) {
        // addIfAbsent returns false for a manager already present, so adding it twice neither
        // duplicates it nor restarts the provider, though it still hears the last location.
        if (managers.addIfAbsent(manager) && managers.size() == 1) {
            start(context, appKey);
        }
        MeridianLocation last = lastLocation;
        if (last != null) {
            manager.listener.onLocationUpdate(last);
        }
    }

    void removeManager(MeridianLocationManager manager) {
        // Removing an absent manager does nothing, so stop() runs once each time the set empties.
        if (managers.remove(manager) && managers.isEmpty()) {
            stop();
        }
    }
}
