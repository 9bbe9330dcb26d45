package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One leg of a route, on one map: the path to walk, as map points.
 */
public class RouteStep implements Serializable {
    private static final long serialVersionUID = 0;

    private EditorKey mapKey;
    private float[] pathPoints;
    private float distance;

    /**
     * Reads "map" (the map's id at the location), "distance" in meters and "points", the path as
     * a flat list x0, y0, x1, y1, ...
     */
    public static RouteStep fromJSONObject(JSONObject json, EditorKey locationKey) throws JSONException {
        RouteStep step = new RouteStep();
        step.mapKey = EditorKey.forMap(json.getString("map"), locationKey.getId());
        step.distance = (float) json.getDouble("distance");
        JSONArray points = json.getJSONArray("points");
        step.pathPoints = new float[points.length()];
        for (int i = 0; i < points.length(); i++) {
            step.pathPoints[i] = (float) points.getDouble(i);
        }
        return step;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    /**
     * @return the path as x0, y0, x1, y1, ...
     */
    public float[] getPathPoints() {
        return pathPoints;
    }

    /**
     * @return the step's length in meters.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * @return the number of lines between the path's points.
     */
    public int getPathSegmentCount() {
        return Math.max(0, pathPoints.length / 2 - 1);
    }
}
