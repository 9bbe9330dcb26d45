/*
 * A LocationProvider whose start and stop do nothing, so its locations come only from setLocation
 * through the base class's update path.
 */
package com.valrorio.meridian.location;

import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;

/**
 * Gives the locations that the app feeds it, as if the user were there.
 */
public class SimulatedLocationProvider extends LocationProvider {

    @Override
    public ProviderType getProviderType() {
        return ProviderType.SIMULATED_PROVIDER;
    }

    @Override
    protected void start(Context context, EditorKey appKey) {
    }

    @Override
    protected void stop() {
    }

    /**
     * Puts the user at a location; every listening manager hears it.
     */
    public void setLocation(MeridianLocation location) {
        // Also kept as the last location, so a manager that joins later hears it first, even if
        // none is listening now.
        onLocationUpdate(location);
    }
}
