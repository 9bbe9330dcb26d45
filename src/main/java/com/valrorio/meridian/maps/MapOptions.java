/*
 * Holds a map's display settings as mutable public fields: placemark text size, accent colour, and
 * whether the level picker and the map-name label are hidden.
 */
package com.valrorio.meridian.maps;

/**
 * How a map is shown. The fields are set before the map is.
 */
public class MapOptions {

    /**
     * The size, in dp, of the placemarks' text.
     */
    public float PLACEMARK_FONT_SIZE = 12;

    /**
     * The colour of the map's buttons and dialogs.
     */
    public int ACCENT_COLOR = 0xFF157DFB;

    /**
     * Hides the level picker.
     */
    public boolean HIDE_LEVELS_CONTROL = false;

    /**
     * Hides the label with the shown map's name.
     */
    public boolean HIDE_MAP_LABEL = false;

    /**
     * @return a new set of options with every field at its default.
     */
    public static MapOptions getDefaultOptions() {
        // Each call builds a fresh instance, so changes to one set never reach another.
        return new MapOptions();
    }
}
