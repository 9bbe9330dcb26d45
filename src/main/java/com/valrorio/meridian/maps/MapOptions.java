package com.valrorio.meridian.maps;

/**
 * How a map is shown. The fields are set before the map is.
 */
public class MapOptions {

    /**
     * The size, in dp, of the placemarks' text.
     */
    public float PLACEMARK_FONT_SIZE = 12;
}
