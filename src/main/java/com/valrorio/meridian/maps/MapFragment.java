/*
 * Creates its MapView in onCreateView from the EditorKey that newInstance stored in the arguments,
 * and passes resume and pause on to it. startDirections asks a LocationRequest for the user's
 * location under the map's parent key; its listener is given this fragment and the destination,
 * and onSourceResult and onNoCurrentLocation receive the results. onSourceResult cancels any
 * running Directions and builds a new one whose events go through DirectionsRequestForwarder, and
 * reroute reuses the last destination with a new source. mapView is null before onCreateView, so
 * these methods need the view created first.
 */
package com.valrorio.meridian.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.directions.Directions;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.DirectionsSource;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.directions.TransportType;

/**
 * Hosts a MapView in an activity, showing the map whose key it is made with, and calculates
 * directions from the user's location for the map to show and follow.
 */
public class MapFragment extends Fragment {

    private static final String MAP_KEY = "Meridian.MapKey";

    private MapView mapView;
    private Directions directions;
    /**
     * Hears the directions' events; it shows the route on the map.
     */
    Directions.DirectionsRequestListener directionsListener = new RouteListener();
    /**
     * The route of the last directions, and its step.
     */
    Route route;
    int routeStepIndex;

    /**
     * The key travels in the arguments, which the system keeps when it recreates the fragment.
     */
    public static MapFragment newInstance(EditorKey mapKey) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(MAP_KEY, mapKey);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // Gives the map view a reference back to this fragment.
        mapView.fragment = this;
        mapView.setMapKey((EditorKey) getArguments().getSerializable(MAP_KEY));
        return mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Directions from the user's current location to a destination, walking or by accessible
     * paths as the user chose.
     */
    public void startDirections(DirectionsDestination destination) {
        // The map key's parent is used as the app key, as in onSourceResult.
        new LocationRequest(getActivity(), mapView.getMapKey().getParent(),
                new DirectionsLocationRequestListener(this, destination)).start();
    }

    void onSourceResult(DirectionsDestination destination, DirectionsSource source) {
        // Only one calculation runs: a new source cancels the previous directions.
        if (directions != null) {
            directions.cancel();
        }
        directions = new Directions.Builder()
                .setAppKey(mapView.getMapKey().getParent())
                .setSource(source)
                .setDestination(destination)
                .setTransportType(MapView.isAccessible(getActivity()) ? TransportType.ACCESSIBLE : TransportType.WALKING)
                .setListener(new DirectionsRequestForwarder(this))
                .build();
        directions.calculate();
    }

    /**
     * Without a fresh current location there is no start: the directions fail.
     */
    void onNoCurrentLocation(DirectionsDestination destination) {
        directionsListener.onDirectionsRequestError(new IllegalStateException(getString(R.string.mr_no_current_location)));
    }

    /**
     * Calculates the directions again, from a location off the route.
     */
    void reroute(MeridianLocation location) {
        // Does nothing before any directions exist or while one is still calculating.
        if (directions != null && !directions.isCalculating()) {
            // Keeps the previous destination; only the start moves to the location's map and
            // point.
            onSourceResult(directions.getDestination(), DirectionsSource.forMapPoint(location.getMapKey(), location.getPoint()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view resumes after the fragment and pauses before it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Shows the route on the map, or tells the map's directions listener of the error.
     */
    class RouteListener implements Directions.DirectionsRequestListener {
        @Override
        public void onDirectionsRequestStart() {
        }

        @Override
        public void onDirectionsRequestComplete(DirectionsResponse response) {
            // Passes the route and step held in this fragment's fields to the map view; the
            // response is not read here.
            mapView.setRoute(route, routeStepIndex);
        }

        @Override
        public void onDirectionsRequestError(Throwable e) {
            // Logs a warning, then passes the error on only when the map view has a directions
            // listener.
            MapView.LOG.w("No directions: %s", e.getMessage());
            if (mapView.directionsEventListener != null) {
                mapView.directionsEventListener.onDirectionsError(e);
            }
        }

        @Override
        public void onDirectionsRequestCanceled() {
        }
    }
}
