/*
 * Completes a sign-out by clearing LocationSharing's current user and calling the callback's
 * onSuccess with null. The boolean result is not checked, so the local user is cleared even on
 * false.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class SignOutListener implements MeridianRequest.Listener<Boolean> {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    SignOutListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onResponse(Boolean isSuccess) {
        LocationSharing.shared().setCurrentUser(null);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
