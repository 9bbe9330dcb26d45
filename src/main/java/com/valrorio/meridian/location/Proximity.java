/*
 * Turns a signal strength into ENTER or EXIT against a threshold.
 */
package com.valrorio.meridian.location;

/**
 * How near a beacon is, from the strength of its signal.
 */
public final class Proximity {

    /**
     * Whether a device is near a beacon (ENTER) or away from it (EXIT).
     */
    public enum TriggerState {
        ENTER,
        EXIT
    }

    private Proximity() {
    }

    /**
     * @return ENTER when the signal reaches the threshold, in dBm, otherwise EXIT.
     */
    public static TriggerState forRssi(int rssi, int threshold) {
        // Reaching the threshold counts as near: with a threshold of -75, both -75 and -70 give
        // ENTER, while -80 gives EXIT.
        return rssi >= threshold ? TriggerState.ENTER : TriggerState.EXIT;
    }
}
