/*
 * Keeps a friend's last-seen point: the map, as an EditorKey, and boxed float coordinates.
 * Instances are immutable and Serializable, made either directly or from the JSON of a friends
 * lookup.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a sharing user was last seen: a point on a map.
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 0;

    private final EditorKey mapKey;
    private final Float x;
    private final Float y;

    public Location(EditorKey mapKey, Float x, Float y) {
        this.mapKey = mapKey;
        this.x = x;
        this.y = y;
    }

    /**
     * Reads "location_id", "map_id", "x" and "y".
     */
    public static Location fromJSON(JSONObject json) throws JSONException {
        // Passes "map_id" then "location_id" to EditorKey.forMap; x and y are read as doubles and
        // narrowed to float. Any missing field throws JSONException.
        return new Location(EditorKey.forMap(json.getString("map_id"), json.getString("location_id")),
                (float) json.getDouble("x"), (float) json.getDouble("y"));
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
