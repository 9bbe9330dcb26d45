package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UserFetchListener implements MeridianRequest.Listener<User> {
    final UserIdListener userIdListener;

    UserFetchListener(UserIdListener userIdListener) {
        this.userIdListener = userIdListener;
    }

    @Override
    public void onResponse(User response) {
        User user = response;
        // The server keeps no password, so the one the device holds goes onto the fetched user.
        user.setPassword(LocationSharing.shared().getCurrentUser().getPassword());
        // Stored as the current user before the callback runs, so the callback sees it through
        // shared().
        LocationSharing.shared().setCurrentUser(user);
        if (userIdListener.callback != null) {
            userIdListener.callback.onSuccess(user);
        }
    }
}
