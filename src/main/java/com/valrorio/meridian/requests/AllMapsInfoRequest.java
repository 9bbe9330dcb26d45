/*
 * A paged GET for a location's maps. The "results" array of each page becomes a list of MapInfo,
 * which the page listener receives page by page until the last one. The builder collects the key
 * and listeners, and build creates the request.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the metadata of every map of an app's location, page by page.
 */
public class AllMapsInfoRequest extends MeridianJSONRequest<List<MapInfo>> {

    private final EditorKey appKey;

    private AllMapsInfoRequest(EditorKey appKey, PageListener<List<MapInfo>> listener, ErrorListener errorListener) {
        // The listener goes into the page-listener slot, so the next page is fetched after each
        // one. appKey must be set before build, because its id is read here.
        super("/api/locations/" + appKey.getId() + "/maps", null, listener, errorListener);
        this.appKey = appKey;
    }

    @Override
    protected List<MapInfo> parse(JSONObject response) throws JSONException {
        JSONArray results = response.getJSONArray("results");
        List<MapInfo> maps = new ArrayList<>(results.length());
        for (int i = 0; i < results.length(); i++) {
            // Each MapInfo is given the same location id the request was sent for.
            maps.add(MapInfo.fromJSONObject(results.getJSONObject(i), appKey.getId()));
        }
        return maps;
    }

    public static class Builder {
        private EditorKey appKey;
        private PageListener<List<MapInfo>> listener;
        private ErrorListener errorListener;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setListener(PageListener<List<MapInfo>> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public AllMapsInfoRequest build() {
            return new AllMapsInfoRequest(appKey, listener, errorListener);
        }
    }
}
