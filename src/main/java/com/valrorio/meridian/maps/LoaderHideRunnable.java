package com.valrorio.meridian.maps;

class LoaderHideRunnable implements Runnable {
	final MapViewInitRunnable owner;
	
	LoaderHideRunnable(MapViewInitRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// A pending load is started only after the map has been shown, and keeps the loader shown.
		if (owner.mapView.pendingLoad != null) {
			owner.mapView.pendingLoad.start();
			
			owner.mapView.mapControls.showLoader(true);
		} else {
			owner.mapView.mapControls.showLoader(false);
		}
		
		owner.mapView.showLoadingCurtain(false);
	}
}
