/*
 * Holds one friend read from a friends lookup's JSON: a required key, a name, and an optional
 * last-seen Location parsed by Location.fromJSON. It is Serializable, as its Location field is
 * too, so a Friend can be serialized whole.
 */
package com.valrorio.meridian.locationsharing;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user who shares their location with the current user.
 */
public class Friend implements Serializable {
    private static final long serialVersionUID = 0;

    private String key;
    private String name;
    private Location location;

    /**
     * Reads "key", "name" and the "location" (see Location.fromJSON), absent or null when the
     * friend shares none.
     */
    public static Friend fromJSON(JSONObject json) throws JSONException {
        Friend friend = new Friend();
        // getString throws JSONException when "key" is missing, so one friend without a key fails
        // the whole parse.
        friend.key = json.getString("key");
        // optString returns an empty string, not null, when "name" is missing.
        friend.name = json.optString("name");
        JSONObject location = json.optJSONObject("location");
        friend.location = location == null ? null : Location.fromJSON(location);
        return friend;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * @return where the friend was last seen, or null when they share no location.
     */
    public Location getLocation() {
        return location;
    }
}
