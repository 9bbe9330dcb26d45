package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.requests.MeridianRequest;

/**
 * Forwards a completed directions request to the owning Directions' listener.
 */
class DirectionsResponseListener implements MeridianRequest.Listener<DirectionsResponse> {
    final Directions directions;

    DirectionsResponseListener(Directions directions) {
        this.directions = directions;
    }

    @Override
    public void onResponse(DirectionsResponse response) {
        // The finished request is cleared first, so the instance can calculate again.
        directions.request = null;
        if (directions.listener != null) {
            directions.listener.onDirectionsRequestComplete(response);
        }
    }
}
