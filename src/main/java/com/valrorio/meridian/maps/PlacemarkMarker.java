/*
 * A marker subclass that carries the placemark drawing options for its bitmap; the options start
 * null and are only stored and returned here, with no change notification when they are set.
 */
package com.valrorio.meridian.maps;

/**
 * A marker of the app's own that stands for a placemark on the map. The map hands it the options
 * of its placemark's style, unless it already has its own.
 */
public abstract class PlacemarkMarker extends Marker {

    private PlacemarkMarkerOptions placemarkMarkerOptions;

    protected PlacemarkMarker(float x, float y) {
        super(x, y);
    }

    public PlacemarkMarkerOptions getPlacemarkMarkerOptions() {
        return placemarkMarkerOptions;
    }

    public void setPlacemarkMarkerOptions(PlacemarkMarkerOptions placemarkMarkerOptions) {
        this.placemarkMarkerOptions = placemarkMarkerOptions;
    }
}
