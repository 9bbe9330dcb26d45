/*
 * Hands the friend list returned for UploadLocationJob to LocationSharing.shared().updateFriends,
 * the same step FriendsResponseListener takes for UploadLocationService.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.List;

class UploadLocationJobFriendsListener implements MeridianRequest.Listener<List<Friend>> {
    final UploadLocationJob job;

    UploadLocationJobFriendsListener(UploadLocationJob job) {
        this.job = job;
    }

    @Override
    public void onResponse(List<Friend> response) {
        LocationSharing.shared().updateFriends(response);
    }
}
