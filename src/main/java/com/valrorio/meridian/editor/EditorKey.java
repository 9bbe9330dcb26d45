/*
 * Keys are immutable id chains. A map, group or campaign key has a parentless key of its location
 * or app as parent, and a placemark key has its map's key, so a key's value is its whole path.
 * equals and hashCode cover the id and the parent chain, and toString joins the path with slashes.
 */
package com.valrorio.meridian.editor;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an object of the editor: an app (location), a map in it, or a placemark on a map.
 * Each key but an app's has its owner as parent.
 */
public class EditorKey implements Serializable {

    private final String id;
    private final EditorKey parent;

    private EditorKey(String id, EditorKey parent) {
        this.id = id;
        this.parent = parent;
    }

    public static EditorKey forMap(String mapId, String locationId) {
        // forMap, forGroup and forCampaign build the same shape, so forMap("a", "b") equals
        // forGroup("a", "b").
        return new EditorKey(mapId, new EditorKey(locationId, null));
    }

    /**
     * @return the key of a building, a group of maps at a location.
     */
    public static EditorKey forGroup(String groupId, String locationId) {
        return new EditorKey(groupId, new EditorKey(locationId, null));
    }

    /**
     * @return the key of a beacon campaign of an app (a location).
     */
    public static EditorKey forCampaign(String campaignId, String appId) {
        return new EditorKey(campaignId, new EditorKey(appId, null));
    }

    public static EditorKey forPlacemark(String placemarkId, EditorKey mapKey) {
        return new EditorKey(placemarkId, mapKey);
    }

    public String getId() {
        return id;
    }

    public EditorKey getParent() {
        return parent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EditorKey)) {
            return false;
        }
        EditorKey other = (EditorKey) o;
        // Objects.equals on the parents recurses up the chain, so two keys match only if every
        // ancestor id matches too.
        return Objects.equals(id, other.id) && Objects.equals(parent, other.parent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, parent);
    }

    @Override
    public String toString() {
        // Recurses up the parents, e.g. placemark p1 on map m1 of location L prints L/m1/p1.
        return parent == null ? id : parent + "/" + id;
    }
}
