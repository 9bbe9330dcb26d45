/*
 * Fetches one map's metadata with an unpaged GET and parses the whole answer into a MapInfo.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets one map's metadata.
 */
public class MapInfoRequest extends MeridianJSONRequest<MapInfo> {

    private final EditorKey mapKey;

    private MapInfoRequest(EditorKey mapKey, Listener<MapInfo> listener, ErrorListener errorListener) {
        // The map key's parent supplies the location id, so the key must have one. The listener
        // fills the unpaged slot, so a "next" page is never followed.
        super("/api/locations/" + mapKey.getParent().getId() + "/maps/" + mapKey.getId(), listener, null, errorListener);
        this.mapKey = mapKey;
    }

    @Override
    protected MapInfo parse(JSONObject response) throws JSONException {
        // MapInfo is given the same location id that was used in the path.
        return MapInfo.fromJSONObject(response, mapKey.getParent().getId());
    }

    public static class Builder {
        private EditorKey mapKey;
        private Listener<MapInfo> listener;
        private ErrorListener errorListener;

        public Builder setMapKey(EditorKey mapKey) {
            this.mapKey = mapKey;
            return this;
        }

        public Builder setListener(Listener<MapInfo> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public MapInfoRequest build() {
            return new MapInfoRequest(mapKey, listener, errorListener);
        }
    }
}
