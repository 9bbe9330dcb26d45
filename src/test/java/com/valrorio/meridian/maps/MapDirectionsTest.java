/*
 * Tests directions in a MapFragment: a route from the user's location on the lobby to the meeting
 * placemark on the first map, paging its steps, and following or rerouting as the simulated
 * location moves. Listener callbacks append strings to events, and each test waits on those
 * strings because route requests and map loads finish asynchronously. at() sets a location and
 * waits until the map view reports that same location, so later steps see it. Entries of
 * MapJNILib.getDirectionPath() and getDirectionStep() show what the renderer was given for the
 * route.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.location.SimulatedLocationProvider;
import com.valrorio.meridian.maprender.MapJNILib;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.Route;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapDirectionsTest {

    private final SimulatedLocationProvider provider = new SimulatedLocationProvider();
    private final List<String> events = new ArrayList<>();
    private MapFragment fragment;
    private MapView mapView;

    @Before
    public void showLobby() throws Exception {
        StandIns.pointMeridianAtRest();
        Meridian.getShared().setLocationProvider(provider);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getMapView can be called on the next line.
        fragment = MapFragment.newInstance(EditorKey.forMap("lobby", "demo"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        mapView = fragment.getMapView();
        mapView.setMapEventListener(new MapView.MapEventListener() {
            @Override public boolean onLocationButtonClick() { return false; }
            @Override public void onLocationUpdated(MeridianLocation location) { }
            @Override public void onMapLoadFail(Throwable tr) { }
            // Records the id of each finished map so tests can wait for a particular level to be
            // shown.
            @Override public void onMapLoadFinish() { events.add("map " + mapView.getMapKey().getId()); }
            @Override public void onMapLoadStart() { }
            @Override public void onMapRenderFinish() { }
            @Override public void onMapTransformChange(Matrix transform) { }
            @Override public void onOrientationUpdated(MeridianOrientation orientation) { }
            @Override public void onPlacemarksLoadFinish() { }
        });
        mapView.setDirectionsEventListener(new MapView.DirectionsEventListener() {
            @Override public boolean onDirectionsClick(Marker marker) { return false; }
            @Override public boolean onDirectionsClosed() { events.add("closed"); return false; }
            @Override public boolean onDirectionsError(Throwable tr) { events.add("error"); return false; }
            @Override public void onDirectionsReroute() { events.add("reroute"); }
            @Override public boolean onDirectionsStart() { events.add("start"); return false; }
            @Override public boolean onRouteStepIndexChange(int index) { events.add("step " + index); return false; }
            @Override public void onUseAccessiblePathsChange() { }
        });
        // The canvas gets an 800 by 600 surface, and setup waits for markerManager before any
        // directions are requested.
        mapView.canvasView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
        Await.until(() -> mapView.markerManager != null);
    }

    /**
     * ageMillis sets how old the location is. The tests pass 0 for a fresh fix and 20000 to see
     * directions refused.
     */
    private void at(String map, float x, float y, long ageMillis) throws InterruptedException {
        MeridianLocation location = new MeridianLocation();
        location.setMap(EditorKey.forMap(map, "demo"));
        location.setPoint(new PointF(x, y));
        location.setAgeMillis(ageMillis);
        provider.setLocation(location);
        // The wait compares with equals, so it holds only once the map view reports this exact
        // location.
        Await.until(() -> location.equals(mapView.getUserLocation()));
    }

    private void routeToTheMeetingRoom() throws InterruptedException {
        // The destination is the placemark meeting on map first of app demo, so a route starting
        // on the lobby crosses levels.
        fragment.startDirections(DirectionsDestination.forPlacemarkKey(EditorKey.forPlacemark("meeting", EditorKey.forMap("first", "demo"))));
    }

    @Test
    public void freshLocationGivesARouteDrawnForTheShownMapOnly() throws Exception {
        at("lobby", 100, 300, 0);
        routeToTheMeetingRoom();
        Await.until(() -> events.contains("start"));
        // A fresh lobby location yields four steps. The fragment and the map view share one route,
        // the header shows, and the renderer starts at step 0.
        assertEquals(4, fragment.route.getSteps().size());
        assertEquals(fragment.route, mapView.route);
        assertEquals(View.VISIBLE, mapView.mapControls.headerView.getVisibility());
        float[][] path = MapJNILib.getDirectionPath();
        assertNotNull(path[0]);
        // Only path entry 0 is set while the lobby is shown, and entry 1 stays null.
        assertNull(path[1]);
        assertEquals(0, MapJNILib.getDirectionStep());

        // The end button closes directions, reports closed and hides the header.
        mapView.mapControls.findViewById(com.valrorio.meridian.R.id.mr_end_button).performClick();
        assertTrue(events.contains("closed"));
        assertEquals(View.GONE, mapView.mapControls.headerView.getVisibility());
        // The step pager can be cleared, with no step to go to.
        mapView.mapControls.directionsControl.setRoute(null);
        // With a null route the next-step button turns INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, mapView.mapControls.directionsControl.findViewById(com.valrorio.meridian.R.id.mr_next_step).getVisibility());

        // The same place with a 20000 ms old fix makes the new request report an error instead of
        // a start.
        at("lobby", 100, 300, 20000);
        routeToTheMeetingRoom();
        Await.until(() -> events.contains("error"));
    }

    @Test
    public void pagingGoesToTheStepsMapAndFollowingAdvancesOrReroutes() throws Exception {
        at("lobby", 100, 300, 0);
        routeToTheMeetingRoom();
        Await.until(() -> events.contains("start"));
        Route route = mapView.route;

        // Paging forward selects step 1 and loads map first, after which path entry 0 is cleared
        // and entry 2 is set.
        mapView.mapControls.directionsControl.findViewById(com.valrorio.meridian.R.id.mr_next_step).performClick();
        Await.until(() -> events.contains("map first") && MapJNILib.getDirectionPath()[0] == null);
        assertTrue(events.contains("step 1"));
        assertNotNull(MapJNILib.getDirectionPath()[2]);

        // Standing at (400, 232) on map first advances following to step 2, with about 18
        // remaining on that step.
        at("first", 400, 232, 0);
        Await.until(() -> events.contains("step 2"));
        assertEquals(18, route.getSteps().get(2).getUpdatingDistance(), 0.5);
        Locale before = Locale.getDefault();
        // UK formatting shows metres and US formatting shows feet: 18 m / 0.3048 is about 59.06,
        // shown as 59 feet. The previous default locale is restored afterwards.
        Locale.setDefault(Locale.UK);
        assertEquals("18 meters", mapView.mapControls.directionsControl.getDistanceText(route.getSteps().get(2)));
        Locale.setDefault(Locale.US);
        assertEquals("59 feet", mapView.mapControls.directionsControl.getDistanceText(route.getSteps().get(2)));
        Locale.setDefault(before);

        // A point at (50, 500) is off the route, so a reroute replaces the route object with a new
        // one of two steps.
        at("first", 50, 500, 0);
        Await.until(() -> events.contains("reroute") && mapView.route != route);
        assertEquals(2, mapView.route.getSteps().size());
    }

    @Test
    public void followingGoesToTheNextLevelWhenTheLocationIsThere() throws Exception {
        // Without paging, a location that arrives on map first both loads that map and moves the
        // renderer to step 2.
        at("lobby", 100, 300, 0);
        routeToTheMeetingRoom();
        Await.until(() -> events.contains("start"));
        at("first", 400, 232, 0);
        Await.until(() -> events.contains("map first") && events.contains("step 2"));
        assertEquals(2, MapJNILib.getDirectionStep());
    }
}
