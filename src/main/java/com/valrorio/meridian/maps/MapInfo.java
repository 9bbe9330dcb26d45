/*
 * Built only by fromJSONObject, which fills private fields that have no setters, so an instance
 * does not change after parsing. Missing optional fields take defaults: no group, 1 unit per
 * meter, a zero zoom limit, false for invalid, and NaN for the north offset and coordinates. The
 * keys of the map and its group are both scoped to the location id given.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A map's metadata: one level of a building (its group), its scale, and where it lies on the
 * earth. A map whose image or GPS reference points are missing is invalid and cannot be shown.
 */
public class MapInfo implements Serializable {

    private EditorKey key;
    private EditorKey groupKey;
    private String groupName;
    private String name;
    private int level;
    private String levelLabel;
    private double unitsPerMeter;
    private float maxZoomScale;
    private double northOffset = Double.NaN;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private boolean invalid;

    /**
     * Reads a map as the server gives it: "id", "name", "level", "level_label", the building's
     * "group_id" and "group_name" (absent for a map in none), "units_per_meter",
     * "max_zoom_scale", "north_offset" in radians, the GPS reference "latitude" and "longitude",
     * and "invalid" for a map that cannot be shown.
     */
    public static MapInfo fromJSONObject(JSONObject json, String locationId) throws JSONException {
        MapInfo info = new MapInfo();
        // getString throws JSONException when "id" is missing, so a map always has a key.
        info.key = EditorKey.forMap(json.getString("id"), locationId);
        String groupId = json.optString("group_id", null);
        info.groupKey = groupId == null ? null : EditorKey.forGroup(groupId, locationId);
        info.groupName = json.optString("group_name", "");
        info.name = json.optString("name", null);
        // optInt gives 0 when "level" is absent.
        info.level = json.optInt("level");
        info.levelLabel = json.optString("level_label", null);
        // Defaults to 1 when absent, so map units are then taken as meters.
        info.unitsPerMeter = json.optDouble("units_per_meter", 1);
        // Defaults to 0 when absent, the same value that setMaxScale in the gesture detector
        // treats as no limit.
        info.maxZoomScale = (float) json.optDouble("max_zoom_scale", 0);
        // optDouble without a fallback gives NaN when the field is absent or not a number, which
        // the getters report as unknown.
        info.northOffset = json.optDouble("north_offset");
        info.latitude = json.optDouble("latitude");
        info.longitude = json.optDouble("longitude");
        // False when absent, so a map is valid unless marked otherwise.
        info.invalid = json.optBoolean("invalid");
        return info;
    }

    public EditorKey getKey() {
        return key;
    }

    /**
     * @return the key of the building this level belongs to, or null for a map in none.
     */
    public EditorKey getGroupKey() {
        return groupKey;
    }

    /**
     * @return the building's name, empty when it has none.
     */
    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelLabel() {
        return levelLabel;
    }

    public double getUnitsPerMeter() {
        return unitsPerMeter;
    }

    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    /**
     * @return the angle from the map's up to true north, in radians; NaN when unknown.
     */
    public double getNorthOffset() {
        return northOffset;
    }

    /**
     * @return the latitude of the map's GPS reference, NaN without one.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude of the map's GPS reference, NaN without one.
     */
    public double getLongitude() {
        return longitude;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * @return the zoom level of a view scale: each doubling of the scale is one level up.
     */
    public float zoomLevelFromScale(float scale) {
        // A base-2 logarithm: a scale of 4 gives 2, 1 gives 0 and 0.5 gives -1. A scale of 0 gives
        // negative infinity, and a negative scale gives NaN.
        return (float) (Math.log(scale) / Math.log(2));
    }
}
