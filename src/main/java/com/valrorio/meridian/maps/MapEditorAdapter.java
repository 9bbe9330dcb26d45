/*
 * Adapts the placemark marker manager's callbacks onto a MapView. Load and marker events are
 * turned into runnables posted to the view's queue, so they run later on its thread. Transactions
 * and map clears go straight to the view's canvas when one exists. Marker lookups are answered by
 * the view's marker event listener.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import java.util.List;

class MapEditorAdapter implements PlacemarkMarkerManager.MarkerManagerCallbacks {
    final MapView mapView;
    MapEditorAdapter(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public MapOptions getOptions() {
        return mapView.getOptions();
    }

    @Override
    public void onLoadStarted(EditorKey key) {

    }

    @Override
    public void onLoadFinished(EditorKey key) {
        // Posting defers the work to the view's thread instead of running it inside the manager's
        // callback.
        mapView.post(new MapRenderFinishedRunnable(this));
    }

    @Override
    public void onLoadCancelled(EditorKey key) {
        // A cancelled load reports that placemark loading has finished but not that rendering has
        // finished.
        mapView.post(new PlacemarksLoadFinishNotifier(this));
    }

    @Override
    public void onLoadError(EditorKey key, Throwable error) {
        mapView.post(new PlacemarksLoadFinishNotifier(this));
        // An error posts both notifications, in this order, so listeners waiting for either event
        // are not left hanging.
        mapView.post(new MapRenderFinishedRunnable(this));
    }

    @Override
    public void onMarkersAdded(EditorKey key, List<Marker> markers) {
        // Loading is reported as finished once markers arrive; nothing is posted for the markers
        // themselves.
        mapView.post(new PlacemarksLoadFinishNotifier(this));
    }

    @Override
    public void onMarkersRemoved(EditorKey key, List<Marker> markers) {
        
    }

    @Override
    public void onTransaction(Transaction transaction) {
        // Transactions are dropped while the canvas is null.
        if (mapView.canvasView != null) {
            mapView.canvasView.addTransaction(transaction);
        }
    }

    @Override
    public void clearMap() {
        // Like transactions, clears are skipped while there is no canvas.
        if (mapView.canvasView != null) {
            mapView.canvasView.clearMarkers();
        }
    }

    @Override
    public Marker markerForPlacemark(Placemark placemark) {
        // Returns null when no marker event listener is set.
        return mapView.markerEventListener == null ? null : mapView.markerEventListener.markerForPlacemark(placemark);
    }
}
