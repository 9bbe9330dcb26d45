/*
 * Holds one step of a route as parsed from the server: the map it is on, its path as flat x, y
 * pairs, its length, and its text and icon. The remaining distance starts equal to the length and
 * can be updated later through its setter.
 */
package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One leg of a route, on one map: the path to walk, as map points, and what to do there.
 */
public class RouteStep implements Serializable {
    private static final long serialVersionUID = 0;

    private EditorKey mapKey;
    private float[] pathPoints;
    private float distance;
    private float updatingDistance;
    private String instructions;
    private String icon;

    /**
     * Reads "map" (the map's id at the location), "distance" in meters, "points", the path as a
     * flat list x0, y0, x1, y1, ..., the "instructions" and the optional "icon" name.
     */
    public static RouteStep fromJSONObject(JSONObject json, EditorKey locationKey) throws JSONException {
        RouteStep step = new RouteStep();
        // The map key is built from the step's map id under the given location key's id, so
        // locationKey must not be null.
        step.mapKey = EditorKey.forMap(json.getString("map"), locationKey.getId());
        step.distance = (float) json.getDouble("distance");
        step.updatingDistance = step.distance;
        step.instructions = json.getString("instructions");
        // The null fallback leaves icon null when the key is absent.
        step.icon = json.optString("icon", null);
        JSONArray points = json.getJSONArray("points");
        // Each number is read as a double and narrowed to float, keeping the array's order.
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
        // Returns the stored array itself, not a copy.
        return pathPoints;
    }

    /**
     * @return the step's length in meters.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * @return the distance, in meters, still to walk on this step: its whole length until a
     * location on the route says otherwise.
     */
    public float getUpdatingDistance() {
        return updatingDistance;
    }

    public void setUpdatingDistance(float updatingDistance) {
        this.updatingDistance = updatingDistance;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * @return the name of the step's icon, for example "DirectionArrowLeft", or null.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the number of lines between the path's points.
     */
    public int getPathSegmentCount() {
        // Each point takes two values, so 6 values are 3 points and 2 lines. 2 values give 0
        // lines, and an empty array gives max(0, -1) = 0. An odd count such as 5 ignores the
        // trailing value: 5 / 2 = 2 points, so 1 line.
        return Math.max(0, pathPoints.length / 2 - 1);
    }
}
