/*
 * Once a request yields a user ID string, fetches the full user with GetUserRequest;
 * UserFetchListener stores it as the current user and UserFetchErrorListener reports failures,
 * both through this listener's callback.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UserIdListener implements MeridianRequest.Listener<String> {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    UserIdListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        new GetUserRequest.Builder()
                .setListener(new UserFetchListener(this))
                .setErrorListener(new UserFetchErrorListener(this))
                .build()
                .sendRequest();
    }
}
