/*
 * Fetches the signed-in user with GET /users/me and turns the reply into a User. The Builder only
 * gathers the listeners; the request is signed with LocationSharing's current user when build()
 * runs.
 */
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Gets the current user as the server holds them, without the password.
 */
public class GetUserRequest extends SharingRequest<User> {

    private GetUserRequest(Listener<User> listener, ErrorListener errorListener) {
        // A GET sends no body, hence the null.
        super(Request.Method.GET, "/users/me", null, LocationSharing.shared().getCurrentUser(), listener, errorListener);
    }

    @Override
    protected User parse(JSONObject response) throws org.json.JSONException {
        // The reply is turned back into text because User.fromJSON reads a string; a reply without
        // "password" leaves the User's password null.
        return User.fromJSON(response.toString());
    }

    public static class Builder {
        private Listener<User> listener;
        private ErrorListener errorListener;

        public Builder setListener(Listener<User> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public GetUserRequest build() {
            return new GetUserRequest(listener, errorListener);
        }
    }
}
