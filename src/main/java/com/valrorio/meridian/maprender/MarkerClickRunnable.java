/*
 * Turns a hit-test marker id into one listener call. The location-marker id goes to onMarkerClick
 * with the view's location marker. An id found in the view's marker map goes to onMarkerClick with
 * that marker, and an accessibility click event carrying the marker's name is also sent. Any other
 * id goes to onMapClick.
 */
package com.valrorio.meridian.maprender;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.valrorio.meridian.maps.Marker;

class MarkerClickRunnable implements Runnable {
    final HitTestRunnable hitTask;
    final long markerId;

    MarkerClickRunnable(HitTestRunnable hitTask, long markerId) {
        this.hitTask = hitTask;
        this.markerId = markerId;
    }

    @Override
    public void run() {
        GLTextureMapView view = this.hitTask.view;
        // -2 marks a hit on the location marker
        if (markerId == -2) {
            view.listener.onMarkerClick(view.locationMarker);
            return;
        }
        // Any id missing from the map, including negative values other than -2, gives null here
        // and ends in onMapClick.
        Marker marker = view.markers.get(this.markerId);
        if (marker != null) {
            view.listener.onMarkerClick(marker);
            // The event is sent only when the view has a context and the accessibility service
            // exists and is enabled.
            if (view.context != null) {
                AccessibilityManager accessibilityManager = (AccessibilityManager)view.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    AccessibilityEvent eventText = AccessibilityEvent.obtain();
                    eventText.setEventType(AccessibilityEvent.TYPE_VIEW_CLICKED);
                    eventText.setClassName(getClass().getName());
                    eventText.setPackageName(view.context.getPackageName());
                    eventText.getText().add(marker.getName());
                    accessibilityManager.sendAccessibilityEvent(eventText);
                }
            }
        } else {
            view.listener.onMapClick();
        }
    }
}
