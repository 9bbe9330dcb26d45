/*
 * Collects the drawing options for a placemark's marker. fromPlacemark copies the name, type and
 * colour from a placemark. Only the text size can be changed afterwards.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.Placemark;

/**
 * How a placemark's marker is drawn: its text, icon type and tint come from the placemark, its
 * text size from the map's options (12 dp unless set).
 */
public class PlacemarkMarkerOptions {

    private String text;
    private String iconType;
    private int tintColor;
    /**
     * In dp. fromPlacemark leaves it at this default, so a size from elsewhere must be applied
     * through setTextSizeInDP.
     */
    private float textSize = 12;

    public static PlacemarkMarkerOptions fromPlacemark(Placemark placemark) {
        PlacemarkMarkerOptions options = new PlacemarkMarkerOptions();
        options.text = placemark.getName();
        options.iconType = placemark.getType();
        options.tintColor = placemark.getColor();
        return options;
    }

    public String getText() {
        return text;
    }

    public String getIconType() {
        return iconType;
    }

    public int getTintColor() {
        return tintColor;
    }

    /**
     * @return the text size in dp.
     */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSizeInDP(float textSize) {
        this.textSize = textSize;
    }
}
