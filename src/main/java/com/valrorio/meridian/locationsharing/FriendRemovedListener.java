/*
 * Handles the boolean result of a friend-removal request. True records a Sharing / Friend Removed
 * analytics event and calls the callback's onSuccess with null, while false calls onError with
 * null. With a null callback the analytics event still fires.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.internal.analytics.MeridianAnalytics;
import com.valrorio.meridian.requests.MeridianRequest;

class FriendRemovedListener implements MeridianRequest.Listener<Boolean> {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    FriendRemovedListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onResponse(Boolean response) {
        if (response) {
            MeridianAnalytics.event("Sharing", "Friend Removed");
        }
        if (callback != null) {
            if (response) {
                callback.onSuccess(null);
            } else {
                callback.onError(null);
            }
        }
    }
}
