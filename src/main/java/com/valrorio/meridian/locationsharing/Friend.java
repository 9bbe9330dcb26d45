package com.valrorio.meridian.locationsharing;

import java.io.Serializable;

/**
 * A user who shares their location with the current user.
 */
public class Friend implements Serializable {
    private static final long serialVersionUID = 0;

    private Location location;

    /**
     * @return where the friend was last seen, or null when they share no location.
     */
    public Location getLocation() {
        return location;
    }
}
