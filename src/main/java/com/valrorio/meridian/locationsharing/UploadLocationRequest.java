/*
 * Sets the user's sharing flag with PUT /users/{key}/sharing and a body of {"sharing": true or
 * false}; parse returns the reply's "success" value. The Builder holds the user, the flag and the
 * listeners. The request is signed with the Builder's user, not with LocationSharing's current
 * user.
 */
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a user's sharing on or off on the server; the answer says whether it took.
 */
public class UploadLocationRequest extends SharingRequest<Boolean> {

    private UploadLocationRequest(User user, boolean sharing, Listener<Boolean> listener, ErrorListener errorListener) {
        // The given user appears both in the path and in the Authorization header, so the builder
        // needs a user before build().
        super(Request.Method.PUT, "/users/" + user.getKey() + "/sharing", body(sharing), user, listener, errorListener);
    }

    /**
     * Built in a static method because the super() call must come first in the constructor; the
     * checked exception becomes IllegalStateException.
     */
    private static JSONObject body(boolean sharing) {
        try {
            return new JSONObject().put("sharing", sharing);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Boolean parse(JSONObject response) throws JSONException {
        // getBoolean throws JSONException when "success" is absent.
        return response.getBoolean("success");
    }

    public static class Builder {
        private User user;
        /**
         * Defaults to false, so a builder whose flag is never set turns sharing off.
         */
        private boolean sharing;
        private Listener<Boolean> listener;
        private ErrorListener errorListener;

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public Builder setSharing(boolean sharing) {
            this.sharing = sharing;
            return this;
        }

        public Builder setListener(Listener<Boolean> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public UploadLocationRequest build() {
            return new UploadLocationRequest(user, sharing, listener, errorListener);
        }
    }
}
