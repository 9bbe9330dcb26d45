package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

/**
 * Converts the failure through toSharingException. A null callback drops the error.
 */
class ErrorCallbackListener implements MeridianRequest.ErrorListener {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    ErrorCallbackListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable throwable) {
        if (callback != null) {
            callback.onError(sharing.toSharingException(throwable));
        }
    }
}
