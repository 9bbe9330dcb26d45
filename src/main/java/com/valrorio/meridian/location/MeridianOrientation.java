/*
 * Immutable pair of heading and pitch. build() is the only way to make one, and it keeps the
 * radians as given, without normalizing them.
 */
package com.valrorio.meridian.location;

/**
 * Which way the device points over the map: the heading from true north and the pitch from flat,
 * both in radians.
 */
public class MeridianOrientation {

    private final float heading;
    private final float pitch;

    private MeridianOrientation(float heading, float pitch) {
        this.heading = heading;
        this.pitch = pitch;
    }

    public static MeridianOrientation build(float heading, float pitch) {
        return new MeridianOrientation(heading, pitch);
    }

    public float getHeading() {
        return heading;
    }

    public float getPitch() {
        return pitch;
    }
}
