/*
 * Fetches every placemark on one map, delivered through a page listener. The builder takes the map
 * key, and the constructor derives the path from that key and its parent. parse() turns each
 * page's "results" array into placemarks that all share the request's map key.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the placemarks of a map, page by page.
 */
public class PlacemarksRequest extends MeridianJSONRequest<List<Placemark>> {

    /**
     * Attached unchanged to every parsed placemark, since the response items are not asked for
     * their map.
     */
    private final EditorKey mapKey;

    private PlacemarksRequest(EditorKey mapKey, PageListener<List<Placemark>> listener, ErrorListener errorListener) {
        // The parent key gives the location id. A map "m2" under location "a9" gives
        // "/api/locations/a9/maps/m2/placemarks". The first listener slot is null and the page
        // listener takes the third.
        super("/api/locations/" + mapKey.getParent().getId() + "/maps/" + mapKey.getId() + "/placemarks",
                null, listener, errorListener);
        this.mapKey = mapKey;
    }

    @Override
    protected List<Placemark> parse(JSONObject response) throws JSONException {
        // A page without "results" throws JSONException. An empty array yields an empty list.
        JSONArray results = response.getJSONArray("results");
        // Sized to the array length, so the list never grows while filling.
        List<Placemark> placemarks = new ArrayList<>(results.length());
        for (int i = 0; i < results.length(); i++) {
            placemarks.add(Placemark.fromJSONObject(results.getJSONObject(i), mapKey));
        }
        return placemarks;
    }

    public static class Builder {
        private EditorKey mapKey;
        private PageListener<List<Placemark>> listener;
        private ErrorListener errorListener;

        public Builder setMapKey(EditorKey mapKey) {
            this.mapKey = mapKey;
            return this;
        }

        public Builder setListener(PageListener<List<Placemark>> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public PlacemarksRequest build() {
            // A map key with a parent must have been set: the constructor dereferences both.
            return new PlacemarksRequest(mapKey, listener, errorListener);
        }
    }
}
