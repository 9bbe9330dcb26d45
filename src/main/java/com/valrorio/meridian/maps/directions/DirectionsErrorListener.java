/*
 * Handles a failed directions request: logs it, clears the owning Directions instance's request,
 * then passes the error to its listener when one is set.
 */
package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.requests.MeridianRequest;

class DirectionsErrorListener implements MeridianRequest.ErrorListener {
    final Directions directions;

    DirectionsErrorListener(Directions directions) {
        this.directions = directions;
    }

    @Override
    public void onError(Throwable error) {
        Directions.logger.e("Directions request error", error);
        // Cleared before notifying, so the listener's callback already sees no pending request.
        directions.request = null;
        if (directions.listener != null) {
            directions.listener.onDirectionsRequestError(error);
        }
    }
}
