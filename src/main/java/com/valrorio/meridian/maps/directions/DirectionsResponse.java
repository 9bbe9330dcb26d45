/*
 * Parses a directions answer into a list of routes, kept in the order of the JSON array. Each
 * route gets the location key and, when they are map points, the request's source and destination.
 */
package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes the server found for a directions request, best first.
 */
public class DirectionsResponse {

    private final List<Route> routes = new ArrayList<>();

    /**
     * Reads the answer's "routes"; each route keeps the request's source and destination when
     * they are map points.
     */
    public static DirectionsResponse fromJSONObject(JSONObject json, EditorKey locationKey, DirectionsSource source,
                                                    DirectionsDestination destination) throws JSONException {
        DirectionsResponse response = new DirectionsResponse();
        JSONArray routes = json.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            // Any other kind of source or destination reaches Route as null. An empty "routes"
            // array gives an empty response; a missing one throws JSONException.
            response.routes.add(Route.fromJSONObject(routes.getJSONObject(i), locationKey,
                    source instanceof DirectionsSource.MapPoint ? (DirectionsSource.MapPoint) source : null,
                    destination instanceof DirectionsDestination.MapPoint ? (DirectionsDestination.MapPoint) destination : null));
        }
        return response;
    }

    public List<Route> getRoutes() {
        // Returns the list itself, not a copy, so callers see and can change the stored routes.
        return routes;
    }
}
