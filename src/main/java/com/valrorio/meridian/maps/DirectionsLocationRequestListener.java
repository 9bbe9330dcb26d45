/*
 * Turns the outcome of a current-location request into a directions source for MapFragment. A
 * recent location becomes a map-point source passed to onSourceResult, and a missing or stale one
 * calls onNoCurrentLocation with the same destination.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.DirectionsSource;

class DirectionsLocationRequestListener implements LocationRequest.LocationRequestListener {
    final MapFragment fragment;
    final DirectionsDestination destination;

    DirectionsLocationRequestListener(MapFragment fragment, DirectionsDestination destination) {
        this.fragment = fragment;
        this.destination = destination;
    }

    @Override
    public void onError(LocationRequest.ErrorType error) {
        // A cancelled request is dropped silently; other errors fall back to fragment.onNoCurrentLocation.
        if (error != LocationRequest.ErrorType.CANCELED) {
            fragment.onNoCurrentLocation(destination);
        }
    }

    @Override
    public void onResult(MeridianLocation location) {
        // A fix older than 10000 ms counts as no location; for example, an age of 12000 goes to
        // onNoCurrentLocation, while 3000 is used as the source.
        if (location == null || location.getAgeMillis() > 10000L) {
            fragment.onNoCurrentLocation(destination);
        } else {
            fragment.onSourceResult(destination,
                    DirectionsSource.forMapPoint(location.getMapKey(), location.getPoint()));
        }
    }
}
