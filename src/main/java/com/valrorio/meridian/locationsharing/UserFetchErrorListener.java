/*
 * Reports a failed user fetch started by UserIdListener by wrapping the throwable in a
 * LocationSharingException and passing it to that listener's callback, if one is set.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UserFetchErrorListener implements MeridianRequest.ErrorListener {
    final UserIdListener userIdListener;

    UserFetchErrorListener(UserIdListener userIdListener) {
        this.userIdListener = userIdListener;
    }

    @Override
    public void onError(Throwable throwable) {
        if (userIdListener.callback != null) {
            userIdListener.callback.onError(new LocationSharingException(throwable));
        }
    }
}
