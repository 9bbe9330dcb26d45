/*
 * Maps each LocationProvider.ProviderType ordinal to a switch code from 1 to 3; any other type
 * keeps 0.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.location.LocationProvider;

class ProviderTypeSwitchMap {
    static final int[] values = new int[LocationProvider.ProviderType.values().length];

    static {
        // Each entry has its own try, so a missing enum constant skips only that entry.
        try {
            values[LocationProvider.ProviderType.BEACON_PROVIDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            values[LocationProvider.ProviderType.SYSTEM_PROVIDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            values[LocationProvider.ProviderType.SIMULATED_PROVIDER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // ignore
        }
    }
}
