/*
 * Logs a failed sharing-off upload sent by stopSharing; because ServiceStopListener is not
 * reached, the running flag stays set and the service is not stopped.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class ServiceStopErrorListener implements MeridianRequest.ErrorListener {
    final UploadLocationService service;

    ServiceStopErrorListener(UploadLocationService service) {
        this.service = service;
    }

    @Override
    public void onError(Throwable e) {
        UploadLocationService.logger.e("Error stopping location sharing", e);
    }
}
