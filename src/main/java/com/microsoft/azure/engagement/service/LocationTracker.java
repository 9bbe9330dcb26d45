/*
 * Holds one shared latest device location, which each update replaces and binders read when a
 * session starts.
 */
package com.microsoft.azure.engagement.service;

import android.location.Location;

/**
 * Keeps the device's latest real-time location, which the sessions report.
 */
class LocationTracker {

    private static final LocationTracker instance = new LocationTracker();

    /**
     * volatile, so a reader on another thread sees the latest update.
     */
    private volatile Location location;

    static LocationTracker getInstance() {
        return instance;
    }

    void onLocationChanged(Location location) {
        this.location = location;
    }

    /**
     * @return the latest real-time location, or null before the first.
     */
    Location getLocation() {
        return location;
    }
}
