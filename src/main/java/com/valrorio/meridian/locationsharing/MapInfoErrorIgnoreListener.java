/*
 * Does nothing when a map info request fails, so that location is dropped and the service's
 * mapInfo stays as it was.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

class MapInfoErrorIgnoreListener implements MeridianRequest.ErrorListener {
    final UploadLocationService service;

    MapInfoErrorIgnoreListener(UploadLocationService service) {
        this.service = service;
    }

    @Override
    public void onError(Throwable e) {

    }
}
