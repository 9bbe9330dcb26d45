/*
 * Stores the user refetched after a password change as LocationSharing's current user, then passes
 * it to the callback's onSuccess. The password is copied from the previous current user first,
 * because setCurrentUser replaces the user it is read from.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UserUpdateListener implements MeridianRequest.Listener<User> {
    final PasswordChangeListener passwordChangeListener;

    UserUpdateListener(PasswordChangeListener passwordChangeListener) {
        this.passwordChangeListener = passwordChangeListener;
    }

    @Override
    public void onResponse(User response) {
        response.setPassword(LocationSharing.shared().getCurrentUser().getPassword());
        LocationSharing.shared().setCurrentUser(response);
        if (passwordChangeListener.callback != null) {
            passwordChangeListener.callback.onSuccess(response);
        }
    }
}
