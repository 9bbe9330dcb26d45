/*
 * Hides the map controls' loader, then tells the map view listener, if any, that rendering
 * finished.
 */
package com.valrorio.meridian.maps;

class MapRenderFinishedRunnable implements Runnable {
    final MapEditorAdapter adapter;
    MapRenderFinishedRunnable(MapEditorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.mapView.mapControls.showLoader(false);
        if (adapter.mapView.mapViewListener != null) {
            adapter.mapView.mapViewListener.onMapRenderFinish();
        }
    }
}
