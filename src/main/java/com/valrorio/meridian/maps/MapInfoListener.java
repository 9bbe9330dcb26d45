/*
 * Handles the map-info response. An invalid map becomes a load error with a localized message and
 * stops here. Otherwise the info is stored on the map view, passed to the controls with the
 * current route and step, and the view is notified.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.R;
import com.valrorio.meridian.requests.MeridianRequest;

class MapInfoListener implements MeridianRequest.Listener<MapInfo> {
	final MapView mapView;
	
	MapInfoListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onResponse(MapInfo response) {
		if (response.isInvalid()) {
			MapView.LOG.w("Map is marked as invalid, probably due to missing image or GPS reference points.");
			mapView.handleLoadError(new Exception(mapView.getContext().getString(R.string.mr_error_invalid_map), new Throwable()));
			return;
		}
		
		mapView.mapInfo = response;
		mapView.mapControls.setMap(mapView.mapInfo, mapView.route, mapView.getCurrentRouteStep());
		mapView.onMapInfoReady();
	}
}
