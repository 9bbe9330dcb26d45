/*
 * Relays directions request events to fragment.directionsListener, storing the first returned
 * route on the fragment and resetting its step index before reporting completion.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.maps.directions.Directions;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.Route;

class DirectionsRequestForwarder implements Directions.DirectionsRequestListener {
    final MapFragment fragment;

    DirectionsRequestForwarder(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The other three events are passed to fragment.directionsListener unchanged.
     */
    @Override
    public void onDirectionsRequestCanceled() {
        fragment.directionsListener.onDirectionsRequestCanceled();
    }

    @Override
    public void onDirectionsRequestComplete(DirectionsResponse response) {
        // The first route is stored and fragment.routeStepIndex reset to 0 before
        // fragment.directionsListener sees the response.
        fragment.route = response.getRoutes().get(0);
        fragment.routeStepIndex = 0;
        // directionsListener is used without a null check, so it must be set before any request
        // reports back.
        fragment.directionsListener.onDirectionsRequestComplete(response);
    }

    @Override
    public void onDirectionsRequestError(Throwable error) {
        fragment.directionsListener.onDirectionsRequestError(error);
    }

    @Override
    public void onDirectionsRequestStart() {
        fragment.directionsListener.onDirectionsRequestStart();
    }
}
