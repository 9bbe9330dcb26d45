/*
 * A SharingRequest on the current user's account whose answer is the server's success flag. A
 * password change also updates the stored user, once the server confirms it.
 */
package com.valrorio.meridian.locationsharing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A change to the current user's account: signing out, a new password, a friend removed. The
 * answer says whether it took.
 */
class AccountRequest extends SharingRequest<Boolean> {

    private final String newPassword;

    /**
     * @param newPassword the password the user has once the change takes, or null when it is not
     *                    a password change.
     */
    AccountRequest(int method, String path, JSONObject body, String newPassword, Listener<Boolean> listener, ErrorListener errorListener) {
        // The path goes after /users/ and the current user's key, and that user is passed on, so a
        // current user must exist when this is built.
        super(method, "/users/" + LocationSharing.shared().getCurrentUser().getKey() + path, body,
                LocationSharing.shared().getCurrentUser(), listener, errorListener);
        this.newPassword = newPassword;
    }

    @Override
    protected Boolean parse(JSONObject response) throws JSONException {
        // getBoolean throws a JSONException when success is missing.
        boolean success = response.getBoolean("success");
        if (success && newPassword != null) {
            LocationSharing.shared().getCurrentUser().setPassword(newPassword);
        }
        return success;
    }
}
