/*
 * Adapts a single-placemark response to the manager's list callback. A non-null placemark is
 * wrapped in a one-element list, while a null response is passed on as null rather than as an
 * empty list.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;

class PlacemarkListListener implements MeridianRequest.Listener<Placemark> {
	final PlacemarkMarkerManager callback;
	
	PlacemarkListListener(PlacemarkMarkerManager callback) {
		this.callback = callback;
	}
	
    @Override
    public void onResponse(Placemark response) {
    	ArrayList<Placemark> placemarks = null;
    	if (response != null) {
    		placemarks = new ArrayList<Placemark>();
    		placemarks.add(response);
    		callback.onResponse(placemarks);
    	} else {
    		callback.onResponse(null);
    	}
	}
}
