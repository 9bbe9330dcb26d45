/*
 * Selects the kind of path a directions request asks for.
 */
package com.valrorio.meridian.maps.directions;

/**
 * How a route is walked: any path, or only paths without stairs.
 */
public enum TransportType {
    WALKING,
    ACCESSIBLE
}
