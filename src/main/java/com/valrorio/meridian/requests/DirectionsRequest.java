/*
 * Builds a directions POST for a location. The body is assembled from the source, the destination
 * and the transport type before the request is made. The answer is parsed into a
 * DirectionsResponse. Source and destination are kept on the request because the parser hands them
 * to the routes. Walking is the default transport.
 */
package com.valrorio.meridian.requests;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.DirectionsSource;
import com.valrorio.meridian.maps.directions.TransportType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for routes at an app's location, from a map point to a map point, a placemark
 * or the nearest placemark of a type, walking or by accessible paths.
 */
public class DirectionsRequest extends MeridianJSONRequest<DirectionsResponse> {

    private final EditorKey appKey;
    private final DirectionsSource source;
    private final DirectionsDestination destination;

    private DirectionsRequest(EditorKey appKey, DirectionsSource source, DirectionsDestination destination,
                              TransportType transportType, Listener<DirectionsResponse> listener, ErrorListener errorListener) {
        super(Request.Method.POST, "/api/locations/" + appKey.getId() + "/directions",
                body(source, destination, transportType), listener, null, errorListener);
        this.appKey = appKey;
        this.source = source;
        this.destination = destination;
    }

    private static JSONObject body(DirectionsSource source, DirectionsDestination destination, TransportType transportType) {
        try {
            // The source is cast without a check, so only a DirectionsSource.MapPoint is accepted;
            // any other kind throws ClassCastException.
            DirectionsSource.MapPoint from = (DirectionsSource.MapPoint) source;
            JSONObject to = new JSONObject();
            // The destination takes one of three shapes. A map point gives map, x and y; a
            // placemark key gives placemark_id. Anything else is cast to a placemark type and
            // gives placemark_type.
            if (destination instanceof DirectionsDestination.MapPoint) {
                DirectionsDestination.MapPoint point = (DirectionsDestination.MapPoint) destination;
                to.put("map", point.getMapKey().getId()).put("x", point.getPointF().x).put("y", point.getPointF().y);
            } else if (destination instanceof DirectionsDestination.PlacemarkKey) {
                to.put("placemark_id", ((DirectionsDestination.PlacemarkKey) destination).getPlacemarkKey().getId());
            } else {
                to.put("placemark_type", ((DirectionsDestination.PlacemarkType) destination).getPlacemarkType());
            }
            // For example, a source on map "m1" at 10.5, 20.5 walking to placemark "p7" gives
            // source {map "m1", x 10.5, y 20.5}, destination {placemark_id "p7"} and
            // transport_type "walking".
            return new JSONObject()
                    .put("source", new JSONObject().put("map", from.getMapKey().getId())
                            .put("x", from.getPoint().x).put("y", from.getPoint().y))
                    .put("destination", to)
                    .put("transport_type", transportType == TransportType.ACCESSIBLE ? "accessible" : "walking");
        } catch (JSONException e) {
            // Wrapped as unchecked so neither the constructor nor build has to declare
            // JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected DirectionsResponse parse(JSONObject response) throws JSONException {
        // The same source and destination objects that built the body are passed on.
        return DirectionsResponse.fromJSONObject(response, appKey, source, destination);
    }

    public static class Builder {
        private EditorKey appKey;
        private DirectionsSource source;
        private DirectionsDestination destination;
        private TransportType transportType = TransportType.WALKING;
        private Listener<DirectionsResponse> listener;
        private ErrorListener errorListener;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setSource(DirectionsSource source) {
            this.source = source;
            return this;
        }

        public Builder setDestination(DirectionsDestination destination) {
            this.destination = destination;
            return this;
        }

        public Builder setTransportType(TransportType transportType) {
            this.transportType = transportType;
            return this;
        }

        public Builder setListener(Listener<DirectionsResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public DirectionsRequest build() {
            return new DirectionsRequest(appKey, source, destination, transportType, listener, errorListener);
        }
    }
}
