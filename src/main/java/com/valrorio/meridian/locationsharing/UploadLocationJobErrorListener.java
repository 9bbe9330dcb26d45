/*
 * Logs a request error for UploadLocationJob through that job's logger; no retry, rescheduling or
 * callback follows from this listener.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class UploadLocationJobErrorListener implements MeridianRequest.ErrorListener {
    final UploadLocationJob job;

    UploadLocationJobErrorListener(UploadLocationJob job) {
        this.job = job;
    }

    @Override
    public void onError(Throwable e) {
        UploadLocationJob.logger.e("Error uploading location", e);
    }
}
