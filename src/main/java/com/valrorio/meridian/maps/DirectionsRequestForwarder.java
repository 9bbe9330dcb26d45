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
     * The other three events are passed to fragment.c unchanged.
     */
    @Override
    public void onDirectionsRequestCanceled() {
        fragment.c.onDirectionsRequestCanceled();
    }

    @Override
    public void onDirectionsRequestComplete(DirectionsResponse response) {
        // The first route is stored and fragment.i reset to 0 before the fragment.c listener sees
        // the response.
        fragment.h = response.getRoutes().get(0);
        fragment.i = 0;
        fragment.c.onDirectionsRequestComplete(response);
    }

    @Override
    public void onDirectionsRequestError(Throwable error) {
        fragment.c.onDirectionsRequestError(error);
    }

    @Override
    public void onDirectionsRequestStart() {
        fragment.c.onDirectionsRequestStart();
    }
}
