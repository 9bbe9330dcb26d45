/*
 * When a password-change request answers, fetches the user again with GetUserRequest, whose
 * listeners report back through this listener's callback. The boolean response is not inspected,
 * so the refetch runs whether it is true or false.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class PasswordChangeListener implements MeridianRequest.Listener<Boolean> {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    PasswordChangeListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onResponse(Boolean response) {
        new GetUserRequest.Builder()
                .setListener(new UserUpdateListener(this))
                .setErrorListener(new UserUpdateErrorListener(this))
                .build()
                .sendRequest();
    }
}
