/*
 * Runs Directions requests from a fixed point on the lobby map. The listener's calls are recorded
 * as events, and the routes it returns are collected. Each calculate must report start, then one
 * of complete, error or canceled. The tests cover a route across levels, a failing request, a
 * cancelled request, requests without a listener, and how a route with no steps asks for a
 * reroute.
 */
package com.valrorio.meridian.maps.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    /**
     * LOBBY.getParent() gives the demo key that the builders use as the app key.
     */
    private static final EditorKey LOBBY = EditorKey.forMap("lobby", "demo");
    private final List<String> events = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();

    private final Directions.DirectionsRequestListener listener = new Directions.DirectionsRequestListener() {
        @Override public void onDirectionsRequestStart() { events.add("start"); }
        @Override public void onDirectionsRequestComplete(DirectionsResponse response) { events.add("complete"); routes.addAll(response.getRoutes()); }
        @Override public void onDirectionsRequestError(Throwable e) { events.add("error"); }
        @Override public void onDirectionsRequestCanceled() { events.add("canceled"); }
    };

    @Before
    public void pointAtRest() throws Exception {
        StandIns.pointMeridianAtRest();
    }

    /**
     * Every request starts at (100, 300) on the lobby map, and only the destination varies.
     */
    private Directions to(DirectionsDestination destination) {
        return new Directions.Builder().setAppKey(LOBBY.getParent())
                .setSource(DirectionsSource.forMapPoint(LOBBY, new PointF(100, 300)))
                .setDestination(destination).setListener(listener).build();
    }

    @Test
    public void routeToAnotherLevelGoesByTheElevatorAndCalculatesAgain() throws Exception {
        // The destination placemark lies on the first map, so the route has to change level.
        Directions directions = to(DirectionsDestination.forPlacemarkKey(EditorKey.forPlacemark("meeting", EditorKey.forMap("first", "demo"))));
        directions.calculate();
        Await.until(() -> events.contains("complete"));
        Route route = routes.get(0);
        List<String> steps = new ArrayList<>();
        for (RouteStep step : route.getSteps()) {
            steps.add(step.getMapKey().getId() + ": " + step.getInstructions());
        }
        assertEquals(List.of("lobby: Walk to the Elevator", "first: Take the Elevator to First Floor",
                "first: Walk to your destination", "first: Arrive at Your Destination"), steps);
        // The distance is the two legs, each divided by 10: hypot(200, 220) is about 297.32 and
        // hypot(200, 300) is about 360.56, giving about 29.73 + 36.06 = 65.79.
        assertEquals(Math.hypot(200, 220) / 10 + Math.hypot(200, 300) / 10, route.getDistance(), 1e-3);
        assertEquals("Meeting Room", route.getNearestPlacemarkToDestination().getName());
        // Once complete has been delivered, the instance must no longer report that it is
        // calculating.
        assertFalse(directions.isCalculating());

        // The same instance can calculate again and reports a fresh start and complete.
        directions.calculate();
        Await.until(() -> routes.size() == 2);
        assertEquals(List.of("start", "complete", "start", "complete"), events);
    }

    @Test
    public void unknownDestinationFailsAndCancelStops() throws Exception {
        // No placemark of type fountain exists, so the request must end in error instead of
        // complete.
        to(DirectionsDestination.forPlacemarkType("fountain")).calculate();
        Await.until(() -> events.contains("error"));

        Directions cancelled = to(DirectionsDestination.forMapPoint(LOBBY, new PointF(400, 100)));
        cancelled.calculate();
        cancelled.cancel();
        // The pause lets a late answer arrive, so a complete after cancel would show up in events.
        Thread.sleep(300);
        Await.until(() -> true);
        assertEquals(List.of("start", "error", "start", "canceled"), events);
        assertFalse(cancelled.isCalculating());
    }

    @Test
    public void directionsWithoutAListenerCalculateAndCancel() throws Exception {
        // Without a listener, calculate and cancel must still work and leave the instance idle.
        Directions quiet = new Directions.Builder().setAppKey(LOBBY.getParent())
                .setSource(DirectionsSource.forMapPoint(LOBBY, new PointF(100, 300)))
                .setDestination(DirectionsDestination.forMapPoint(LOBBY, new PointF(400, 100))).build();
        quiet.calculate();
        Await.until(() -> !quiet.isCalculating());
        quiet.calculate();
        quiet.cancel();
        assertFalse(quiet.isCalculating());
    }

    @Test
    public void aRouteWithoutStepsAsksForAReroute() throws Exception {
        // A route parsed with an empty steps array, with null for the last two arguments.
        Route empty = Route.fromJSONObject(new JSONObject("{\"distance\": 0, \"time\": 0, \"type\": \"walking\", \"steps\": []}"), LOBBY.getParent(), null, null);
        MeridianLocation here = new MeridianLocation();
        here.setMap(LOBBY);
        here.setPoint(new PointF(100, 300));
        // With no step to advance along, auto-advance must report that a reroute is needed.
        assertTrue(empty.getAutoAdvanceInfo(here, null).getShouldReroute());
    }
}
