/*
 * Wraps any request error in a new LocationSharingException and passes it to the callback's
 * onError, unlike SharingCallbackErrorListener, which asks LocationSharing to build the exception;
 * a null callback drops the error.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class WrappedSharingErrorListener implements MeridianRequest.ErrorListener {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    WrappedSharingErrorListener(LocationSharing sharing, LocationSharing.Callback callback) {
        this.sharing = sharing;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable throwable) {
        if (callback != null) {
            callback.onError(new LocationSharingException(throwable));
        }
    }
}
