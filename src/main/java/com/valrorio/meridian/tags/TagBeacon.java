/*
 * Models one tracked tag built from server JSON. fromJSON reads a full asset record, taking editor
 * fields from under editor_data or from the top level, plus an optional position under
 * calculations and map names under map. fromUpdateJSON and update handle incremental records,
 * which change fields only when editor_data is present. Identity is the MAC alone, which lets the
 * stream's list find beacons by MAC.
 */
package com.valrorio.meridian.tags;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.log.MeridianLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBeacon implements Serializable {
    private final static MeridianLogger logger = MeridianLogger.forTag("TagBeacon").andFeature(MeridianLogger.Feature.TAGS);
    /**
     * Set once in the constructor; it is the identity used by equals, hashCode and update's check.
     */
    private final String mac;
    private String name;
    private String imageUrl;
    private String locationId;
    private String externalId;
    private String mapId;
    private List<String> labels;
    private List<String> labelIds;
    private double x;
    private double y;
    /**
     * Only ever set to true in this class, so an update without control coordinates keeps an
     * earlier true.
     */
    private boolean controlTag;
    private double timestamp;
    private double confidence;
    private String mapName;
    private String groupName;

    private TagBeacon(String mac) {
        this.mac = mac;
    }

    /**
     * Each level (calculations, default, location) is checked with optJSONObject first. A missing
     * or non-object level returns quietly and keeps the previous position.
     */
    private void parseCalculations(JSONObject json) {
        if (json.optJSONObject("calculations") == null) {
            return;
        }
        try {
            JSONObject calculations = json.getJSONObject("calculations");
            if (calculations.optJSONObject("default") == null) {
                return;
            }
            JSONObject defaultCalc = calculations.getJSONObject("default");
            if (defaultCalc.optJSONObject("location") == null) {
                return;
            }
            JSONObject locJson = defaultCalc.getJSONObject("location");
            // getString throws when map_id or location_id is absent. The catch logs it, and fields
            // assigned before the throw keep their new values. Empty strings are stored as null.
            mapId = Strings.isNullOrEmpty(locJson.getString("map_id")) ? null : locJson.getString("map_id");
            locationId = Strings.isNullOrEmpty(locJson.getString("location_id")) ? null : locJson.getString("location_id");
            x = locJson.optDouble("x");
            y = locJson.optDouble("y");
            confidence = defaultCalc.optDouble("confidence");
            timestamp = defaultCalc.optDouble("timestamp");
        } catch (JSONException e) {
            logger.e("Error parsing location", e);
        }
    }

    /**
     * Replaces name, image, external id and both label lists on every call; optString gives an
     * empty string for a missing field. Throws JSONException if tags is not an array or holds a
     * non-object.
     */
    private void parseEditorData(JSONObject json) throws JSONException {
        name = json.optString("name");
        imageUrl = json.optString("image_url");
        externalId = json.optString("external_id");
        // A tag counts as a control tag when control_x or control_y is present and numeric;
        // optDouble gives NaN otherwise.
        if ((json.has("control_x") && !Double.isNaN(json.optDouble("control_x")))
                || (json.has("control_y") && !Double.isNaN(json.optDouble("control_y")))) {
            controlTag = true;
        }
        labels = new ArrayList<String>();
        labelIds = new ArrayList<String>();
        if (json.has("tags")) {
            JSONArray tags = json.getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                // Only tags with both name and id are kept, so labels and labelIds stay the same
                // length and index-aligned.
                if (tag.has("name") && tag.has("id")) {
                    labels.add(tag.getString("name"));
                    labelIds.add(tag.getString("id"));
                }
            }
        }
    }

    private void parseMap(JSONObject json) throws JSONException {
        mapName = json.optString("name");
        groupName = json.optString("group_name");
    }

    /**
     * Returns null when mac is missing. A JSONException from editor data propagates to the caller,
     * while calculation errors are only logged.
     */
    public static TagBeacon fromJSON(JSONObject json) throws JSONException {
        if (!json.has("mac")) {
            return null;
        }
        TagBeacon beacon = new TagBeacon(json.getString("mac"));
        JSONObject editorData = json.optJSONObject("editor_data");
        if ( editorData != null ) {
            beacon.parseEditorData(json.getJSONObject("editor_data"));
        } else {
            beacon.parseEditorData(json);
        }
        beacon.parseCalculations(json);
        JSONObject map = json.optJSONObject("map");
        if (map != null) {
            beacon.parseMap(json.getJSONObject("map"));
        }
        return beacon;
    }

    /**
     * optString returns an empty string for a missing mac, so that case returns null. The result
     * of update is not checked, so a beacon is returned even if its editor data failed to parse.
     */
    public static TagBeacon fromUpdateJSON(JSONObject json) {
        String mac = json.optString("mac");
        if (Strings.isNullOrEmpty(mac))
            return null;

        TagBeacon beacon = new TagBeacon(mac);
        beacon.update(json);
        return beacon;
    }

    /**
     * Without editor_data nothing changes, even if calculations are present. On a parse error it
     * logs and returns null, leaving this object partly updated.
     */
    TagBeacon update(JSONObject json) {
        if (!json.optString("mac").equalsIgnoreCase(mac))
            throw new IllegalArgumentException("MAC address must be the same when updating.");

        if (json.optJSONObject("editor_data") != null) {
            try {
                parseEditorData(json.getJSONObject("editor_data"));
                parseCalculations(json);
            } catch (JSONException e) {
                logger.e("Error parsing editor data", e);
                return null;
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagBeacon && ((TagBeacon) o).getMac().equals(mac);
    }

    public String getExternalId() {
        return externalId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public List<String> getLabelIDs() {
        return labelIds;
    }

    public List<String> getLabels() {
        return labels;
    }

    public MeridianLocation getLocation() {
        if (mapId == null) return null;
        MeridianLocation location = new MeridianLocation();
        location.setMap(EditorKey.forMap(mapId, locationId));
        location.setPoint(new PointF((float) x, (float) y));
        location.setAccuracy(confidence);
        // The timestamp is in seconds and the age is now minus it in milliseconds; for example, a
        // timestamp of 1000.5 gives 1000500 ms to subtract.
        location.setAgeMillis((long) (System.currentTimeMillis() - (timestamp * 1000)));
        return location;
    }

    public String getMac() {
        return mac;
    }

    public String getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        // With no name, the last four characters of the MAC stand in; for "00:11:22:33" that is
        // "2:33". A MAC shorter than four characters returns the name as is.
        if (Strings.isNullOrEmpty(name) && mac.length() >= 4) {
            return mac.substring(mac.length() - 4, mac.length());
        } else {
            return name;
        }
    }

    @Override public int hashCode() {
        return mac.hashCode();
    }

    public boolean isControlTag() {
        return controlTag;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TagBeacon{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", imageURL='" + imageUrl + '\'' +
                ", locationId='" + locationId + '\'' +
                ", externalId='" + externalId + '\'' +
                ", mapId='" + mapId + '\'' +
                ", labels=" + labels +
                ", x=" + x +
                ", y=" + y +
                ", isControlTag=" + controlTag +
                ", timestamp=" + timestamp +
                ", confidence=" + confidence +
                '}';
    }
}
