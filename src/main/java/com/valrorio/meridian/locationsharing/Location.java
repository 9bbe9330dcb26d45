package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.editor.EditorKey;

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
