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
    	// A single placemark becomes a one-element list. A null response passes null on, not an
    	// empty list.
    	ArrayList<Placemark> response2 = null;
    	if (response != null) {
    		response2 = new ArrayList<Placemark>();
    		response2.add(response);
    		callback.onResponse(response2);
    	} else {
    		callback.onResponse(null);
    	}
	}
}
