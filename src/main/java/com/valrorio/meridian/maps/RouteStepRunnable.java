/*
 * Captures a route step index and later hands it to the map view's setRouteStepIndex.
 */
package com.valrorio.meridian.maps;

class RouteStepRunnable implements Runnable {
    final MapView mapView;
    final int routeStepIndex;

    RouteStepRunnable(MapView mapView, int routeStepIndex) {
        this.mapView = mapView;
        this.routeStepIndex = routeStepIndex;
    }

    @Override
    public void run() {
        mapView.setRouteStepIndex(routeStepIndex);
    }
}
