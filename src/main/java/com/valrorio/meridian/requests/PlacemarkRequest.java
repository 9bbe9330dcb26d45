/*
 * Fetches one placemark by id within an app and parses it against the map it belongs to. The
 * builder collects the id, the app key and the listeners, and build() hands them to the private
 * constructor. The constructor turns them into a request path, and parse() later uses the kept app
 * key to build the map key.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets one placemark of an app, with the id of the map it is on ("map").
 */
public class PlacemarkRequest extends MeridianJSONRequest<Placemark> {

    /**
     * Kept until parse(), because the map key is only known once the response names its map.
     */
    private final EditorKey appKey;

    private PlacemarkRequest(String placemarkId, EditorKey appKey, Listener<Placemark> listener, ErrorListener errorListener) {
        // With app id "a9" and placemark id "p1", the path is "/api/locations/a9/placemarks/p1".
        // The single-answer listener goes second and the page-listener slot is null, so this
        // request yields one answer.
        super("/api/locations/" + appKey.getId() + "/placemarks/" + placemarkId, listener, null, errorListener);
        this.appKey = appKey;
    }

    @Override
    protected Placemark parse(JSONObject response) throws JSONException {
        // The map key pairs the response's "map" string with the app id. If "map" is absent,
        // getString throws JSONException.
        return Placemark.fromJSONObject(response, EditorKey.forMap(response.getString("map"), appKey.getId()));
    }

    public static class Builder {
        private String placemarkId;
        private EditorKey appKey;
        private Listener<Placemark> listener;
        private ErrorListener errorListener;

        public Builder setPlacemarkID(String placemarkId) {
            this.placemarkId = placemarkId;
            return this;
        }

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setListener(Listener<Placemark> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * An app key must have been set: the constructor calls getId() on it.
         */
        public PlacemarkRequest build() {
            return new PlacemarkRequest(placemarkId, appKey, listener, errorListener);
        }
    }
}
