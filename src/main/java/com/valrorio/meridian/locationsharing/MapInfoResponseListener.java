/*
 * Completes a map info lookup started by onLocationUpdate by storing the map info on the service
 * and then running handleLocation with the location that triggered the lookup. The order matters
 * because handleLocation returns early while mapInfo is null.
 */
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.requests.MeridianRequest;

class MapInfoResponseListener implements MeridianRequest.Listener<MapInfo> {
    final MeridianLocation location;
    final UploadLocationService service;

    MapInfoResponseListener(UploadLocationService service, MeridianLocation location) {
        this.service = service;
        this.location = location;
    }

    @Override
    public void onResponse(MapInfo response) {
        service.mapInfo = response;
        service.handleLocation(location);
    }
}
