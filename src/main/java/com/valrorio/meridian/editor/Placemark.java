/*
 * Holds one map placemark, built from the API's JSON by fromJSONObject with its key chained under
 * the map's key. The fields are read once there; only key and name have setters.
 */
package com.valrorio.meridian.editor;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A named point on a map, such as a room or a shop, drawn with the icon of its type.
 */
public class Placemark implements Serializable {

    private EditorKey key;
    private String name;
    private String type;
    private String typeName;
    private float x;
    private float y;
    private int color;
    private boolean hideOnMap;

    /**
     * Reads a placemark of the API: {"id", "name", "type", "type_name", "x", "y", "color" (as
     * "#RRGGBB"), "hide_on_map"}.
     */
    public static Placemark fromJSONObject(JSONObject json, EditorKey mapKey) throws JSONException {
        Placemark placemark = new Placemark();
        // id, x, y and color use get methods and throw JSONException when missing; name and the
        // two type fields become null, and hide_on_map false, when absent.
        placemark.key = EditorKey.forPlacemark(json.getString("id"), mapKey);
        placemark.name = json.optString("name", null);
        placemark.type = json.optString("type", null);
        placemark.typeName = json.optString("type_name", null);
        // The double is narrowed to float, so very precise coordinates lose digits.
        placemark.x = (float) json.getDouble("x");
        placemark.y = (float) json.getDouble("y");
        // parseColor throws IllegalArgumentException, not JSONException, for a string it cannot
        // read, so that failure falls outside the declared throws clause.
        placemark.color = Color.parseColor(json.getString("color"));
        placemark.hideOnMap = json.optBoolean("hide_on_map");
        return placemark;
    }

    public EditorKey getKey() {
        return key;
    }

    public void setKey(EditorKey key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the type's identifier, such as "restroom" or "label_hall".
     */
    public String getType() {
        return type;
    }

    /**
     * @return the type's readable name.
     */
    public String getTypeName() {
        return typeName;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public boolean isHideOnMap() {
        return hideOnMap;
    }
}
