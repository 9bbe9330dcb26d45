/*
 * Turns a request error into the exception that LocationSharing.toSharingException builds and
 * passes it to the callback's onError; with a null callback the error is dropped.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class SharingCallbackErrorListener implements MeridianRequest.ErrorListener {
    final LocationSharing.Callback callback;
    final LocationSharing sharing;

    SharingCallbackErrorListener(LocationSharing sharing, LocationSharing.Callback callback) {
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
