/*
 * Passes the friend list returned by the service's friends request straight to the shared
 * LocationSharing instance through updateFriends.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.List;

class FriendsResponseListener implements MeridianRequest.Listener<List<Friend>> {
    final UploadLocationService service;

    FriendsResponseListener(UploadLocationService service) {
        this.service = service;
    }

    @Override
    public void onResponse(List<Friend> response) {
        LocationSharing.shared().updateFriends(response);
    }
}
