/*
 * Logs an error from a request the service sends, such as its friends request, through the
 * service's logger; no retry or state change follows.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class LocationUploadErrorListener implements MeridianRequest.ErrorListener {
    final UploadLocationService service;

    LocationUploadErrorListener(UploadLocationService service) {
        this.service = service;
    }

    @Override
    public void onError(Throwable e) {
        UploadLocationService.logger.e("Error uploading location", e);
    }
}
