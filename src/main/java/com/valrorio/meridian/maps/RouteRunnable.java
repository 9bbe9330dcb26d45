/*
 * Defers a route change to a map view by capturing the route and its index now and passing both to
 * setRoute when run.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.maps.directions.Route;

class RouteRunnable implements Runnable {
    final MapView mapView;
    final Route route;
    final int index;

    RouteRunnable(MapView mapView, Route route, int index) {
        this.mapView = mapView;
        this.route = route;
        this.index = index;
    }

    @Override
    public void run() {
        mapView.setRoute(route, index);
    }
}
