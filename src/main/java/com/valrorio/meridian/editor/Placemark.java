package com.valrorio.meridian.editor;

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
