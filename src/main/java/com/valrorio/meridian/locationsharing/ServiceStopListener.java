/*
 * Finishes a stop once the sharing-off upload answers: it clears the running flag, stops the
 * service, re-initialises LocationSharing with the service's app key and tells it the upload
 * service stopped.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class ServiceStopListener implements MeridianRequest.Listener<Boolean> {
    final UploadLocationService service;

    ServiceStopListener(UploadLocationService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Boolean response) {
        UploadLocationService.running = false;
        service.stopSelf();
        LocationSharing.initWithAppKey(service.appKey);
        LocationSharing.shared().onUploadServiceStopped();
    }
}
