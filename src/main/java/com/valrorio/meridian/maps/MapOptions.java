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
     * @return a new set of options with every field at its default.
     */
    public static MapOptions getDefaultOptions() {
        return new MapOptions();
    }
}
