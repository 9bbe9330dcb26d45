/*
 * Maps each LocationMarker.State ordinal to a fixed switch code from 1 to 4; any state not listed
 * keeps the default 0.
 */
package com.valrorio.meridian.maps;

class LocationStateSwitchMap {
    static final int[] values = new int[LocationMarker.State.values().length];

    static {
        // Each entry has its own try, so a NoSuchFieldError for one constant skips only that
        // entry.
        try {
            values[LocationMarker.State.BLUETOOTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            values[LocationMarker.State.WIFI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            values[LocationMarker.State.SIMULATED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            values[LocationMarker.State.OLD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            // ignore
        }
    }
}
