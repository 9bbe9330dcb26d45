/*
 * Turns a marker change into a non-animated transaction with one marker for the manager's
 * callbacks. The type is INVALIDATE when the marker is selected and UPDATE otherwise.
 */
package com.valrorio.meridian.maps;

class MarkerStateListener implements Marker.OnChangeListener {
	final PlacemarkMarkerManager owner;
	
	MarkerStateListener(PlacemarkMarkerManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onMarkerChanged(Marker marker, boolean selected) {
		Transaction transaction = (new Transaction.Builder())
				.addMarker(marker)
				.setType(selected ? Transaction.Type.INVALIDATE : Transaction.Type.UPDATE)
				.setAnimated(false)
				.build();
		owner.callbacks.onTransaction(transaction);
	}
}
