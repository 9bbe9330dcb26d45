/*
 * Builds and parses the POST /location call that reports a position and returns friends. The
 * Builder collects the body fields, all as strings, along with the listeners. build() hands them
 * to the private constructor, which signs the request as LocationSharing's current user at that
 * moment. parse turns the response's "results" array into Friends, in the same order.
 */
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the current user's position (an app, a map and a point on it) and gets back their
 * friends, with where each was last seen.
 */
public class GetFriendsRequest extends SharingRequest<List<Friend>> {

    private GetFriendsRequest(JSONObject body, Listener<List<Friend>> listener, ErrorListener errorListener) {
        // Needs a signed-in user: SharingRequest reads this user's credentials for the
        // Authorization header.
        super(Request.Method.POST, "/location", body, LocationSharing.shared().getCurrentUser(), listener, errorListener);
    }

    @Override
    protected List<Friend> parse(JSONObject response) throws JSONException {
        // getJSONArray throws when "results" is absent, and a friend that fails Friend.fromJSON
        // fails the whole list; an empty array gives an empty list.
        JSONArray results = response.getJSONArray("results");
        List<Friend> friends = new ArrayList<>(results.length());
        for (int i = 0; i < results.length(); i++) {
            friends.add(Friend.fromJSON(results.getJSONObject(i)));
        }
        return friends;
    }

    public static class Builder {
        /**
         * The setters fill this one object, and build() passes this same object on; setting a
         * field again replaces its earlier value.
         */
        private final JSONObject body = new JSONObject();
        private Listener<List<Friend>> listener;
        private ErrorListener errorListener;

        public Builder setAppId(String appId) {
            return put("app_id", appId);
        }

        public Builder setMapId(String mapId) {
            return put("map_id", mapId);
        }

        public Builder setX(String x) {
            return put("x", x);
        }

        public Builder setY(String y) {
            return put("y", y);
        }

        /**
         * The checked JSONException is rethrown as IllegalArgumentException, so each setter can
         * still return the builder for chaining.
         */
        private Builder put(String name, String value) {
            try {
                body.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setListener(Listener<List<Friend>> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Listeners that were never set reach the request as null; the body is the builder's own
         * object, not a copy.
         */
        public GetFriendsRequest build() {
            return new GetFriendsRequest(body, listener, errorListener);
        }
    }
}
