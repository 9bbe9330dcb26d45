/*
 * Tests MapView's own behaviour: load event order, transforms and zoom level, a map with no
 * placemarks, a map requested from another's finish, app markers and highlights, load failures,
 * marker taps and callouts, and the accessible-paths choice. Each test gets a new activity and map
 * view with both listeners and an 800 by 600 surface. Listener callbacks append to events, which
 * tests wait on and compare as whole lists to check order. The marker listener is steered by
 * fields: ownHallMarker replaces the Main Hall placemark's marker, selectedForms gives each marker
 * a highlight form, and refuseSelection is returned from onMarkerSelect.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.maprender.MapJNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final List<Matrix> transforms = new ArrayList<>();
    private boolean refuseSelection;
    private Marker ownHallMarker;
    private final Map<Marker, Marker> selectedForms = new HashMap<>();
    private MapView mapView;
    /**
     * When set, the next finished load requests this key and clears it, so a second map is asked
     * for from inside the first map's finish callback.
     */
    private EditorKey next;

    private final MapView.MapEventListener mapListener = new MapView.MapEventListener() {
        @Override public boolean onLocationButtonClick() { return false; }
        @Override public void onLocationUpdated(MeridianLocation location) { }
        @Override public void onMapLoadFail(Throwable tr) { events.add("fail"); }
        @Override public void onMapLoadFinish() {
            events.add("finish");
            if (next != null) {
                mapView.setMapKey(next);
                next = null;
            }
        }
        @Override public void onMapLoadStart() { events.add("start"); }
        @Override public void onMapRenderFinish() { events.add("render"); }
        // Each transform is copied, so the list keeps the values as reported even if the caller
        // later reuses the Matrix object.
        @Override public void onMapTransformChange(Matrix transform) { transforms.add(new Matrix(transform)); }
        @Override public void onOrientationUpdated(MeridianOrientation orientation) { }
        @Override public void onPlacemarksLoadFinish() { events.add("placemarks"); }
    };

    private final MapView.MarkerEventListener markerListener = new MapView.MarkerEventListener() {
        @Override public Marker markerForPlacemark(Placemark placemark) {
            // Only a placemark named Main Hall gets ownHallMarker, and every other placemark gets
            // null.
            return placemark.getName().equals("Main Hall") ? ownHallMarker : null;
        }
        @Override public Marker markerForSelectedMarker(Marker marker) { return selectedForms.get(marker); }
        @Override public boolean onCalloutClick(Marker marker) { events.add("callout " + marker.getName()); return true; }
        @Override public boolean onMarkerDeselect(Marker marker) { events.add("deselect " + marker.getName()); return false; }
        @Override public boolean onMarkerSelect(Marker marker) { events.add("select " + marker.getName()); return refuseSelection; }
    };

    @Before
    public void showMapView() throws Exception {
        StandIns.pointMeridianAtRest();
        mapView = new MapView(activity);
        mapView.setMapEventListener(mapListener);
        mapView.setMarkerEventListener(markerListener);
        activity.setContentView(mapView);
        mapView.canvasView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
    }

    /**
     * Waits for either placemarks or fail, because a failed map never reports placemarks.
     */
    private void load(String map) throws InterruptedException {
        mapView.setMapKey(EditorKey.forMap(map, "demo"));
        Await.until(() -> events.contains("placemarks") || events.contains("fail"));
    }

    /** Taps the map at a point until the marker there has been offered for selection. */
    private void tap(float x, float y) throws InterruptedException {
        // The tap is repeated on every check until some marker has been offered for selection.
        Await.until(() -> {
            mapView.canvasView.onTap(x, y);
            return events.stream().anyMatch(e -> e.startsWith("select "));
        });
    }

    @Test
    public void mapLoadsWithItsPlacemarksAndFollowsTransforms() throws Exception {
        load("lobby");
        Await.until(() -> events.contains("render"));
        // A full load reports start, finish, placemarks and render in that order, with four
        // markers and the loader gone. The curtain hides after a further 100 ms.
        assertEquals(List.of("start", "finish", "placemarks", "render"), events);
        assertEquals("Lobby", mapView.getMapInfo().getName());
        assertEquals(4, mapView.markerManager.getMarkers().size());
        assertEquals(View.GONE, mapView.mapControls.findViewById(com.valrorio.meridian.R.id.mr_map_loader).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, mapView.loadingCurtain.getVisibility());

        Matrix zoomed = new Matrix();
        zoomed.setScale(4, 4);
        // A scale of 4 must reach the listener as the same matrix and set currentZoomLevel to 2.
        mapView.canvasView.onTransformChange(zoomed);
        Await.until(() -> transforms.contains(zoomed));
        assertEquals(2f, mapView.mapControls.currentZoomLevel, 1e-6);
    }

    @Test
    public void aMapWithoutPlacemarksTellsItsRenderFinishOnceAndHidesTheLoader() throws Exception {
        // The empty page is held in the stopped queue until the canvas has finished showing the map.
        mapView.setMapKey(EditorKey.forMap("annex", "demo"));
        // Main-looper tasks are run one at a time, sleeping 10 ms between them, for up to about 10
        // seconds until the map info and image file are in.
        for (int i = 0; i < 1000 && (mapView.mapInfo == null || mapView.mapImageFile == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        RequestQueue queue = Meridian.getShared().getRequestQueue();
        queue.stop();
        // The wait needs mapLoading false, so the canvas has finished before the held placemarks
        // request runs. Render is still reported last and only once.
        Await.until(() -> mapView.markerManager != null && !mapView.mapLoading.get());
        queue.start();
        Await.until(() -> events.contains("render"));
        assertEquals(List.of("start", "finish", "placemarks", "render"), events);
        assertEquals(View.GONE, mapView.mapControls.findViewById(com.valrorio.meridian.R.id.mr_map_loader).getVisibility());
    }

    @Test
    public void aMapAskedForWhileOneIsShowingLoadsNextWithTheLoaderShown() throws Exception {
        // next is set before the lobby loads, so the lobby's finish callback requests map first.
        next = EditorKey.forMap("first", "demo");
        mapView.setMapKey(EditorKey.forMap("lobby", "demo"));
        Await.until(() -> events.contains("finish") && !mapView.mapLoading.get());
        assertEquals("lobby", mapView.getMapKey().getId());
        View loader = mapView.mapControls.findViewById(com.valrorio.meridian.R.id.mr_map_loader);

        // After 100 ms the key is already first and the loader is showing. The second finish is
        // recognised when the last index of finish passes the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("first", mapView.getMapKey().getId());
        assertEquals(View.VISIBLE, loader.getVisibility());
        Await.until(() -> events.lastIndexOf("finish") > events.indexOf("finish"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, loader.getVisibility());
    }

    private Marker marker(String name, float x, float y) {
        return new FlatPlacemarkMarker.Builder(activity).setIconType("cafe").setName(name).setPosition(x, y).build();
    }

    @Test
    public void appMarkersGoOnAndOffTheMapAndHighlightsRestore() throws Exception {
        // ownHallMarker exists before loading so the listener can hand it out while the lobby
        // placemarks become markers.
        ownHallMarker = marker("Own Hall", 200, 200);
        load("lobby");
        Marker kiosk = marker("Kiosk", 600, 400);
        mapView.addMarkers(List.of(kiosk));
        Await.until(() -> MapJNILib.getMarkers().contains(kiosk) && MapJNILib.getMarkers().contains(ownHallMarker));

        Marker kioskHighlight = marker("Kiosk!", 600, 400);
        selectedForms.put(kiosk, kioskHighlight);
        // Highlighting hides the kiosk with alpha 0 and draws its highlight form. Clearing removes
        // the form and restores alpha 1.
        mapView.highlightMarkers(new ArrayList<>(List.of(kiosk)));
        Await.until(() -> MapJNILib.getMarkers().contains(kioskHighlight));
        assertEquals(0f, kiosk.getAlpha(), 0);
        mapView.clearHighlightedMarkers();
        Await.until(() -> !MapJNILib.getMarkers().contains(kioskHighlight));
        assertEquals(1f, kiosk.getAlpha(), 0);

        // removeAllMarkers also takes the app-added kiosk off the renderer.
        mapView.removeAllMarkers();
        Await.until(() -> !MapJNILib.getMarkers().contains(kiosk));
    }

    @Test
    public void invalidOrMissingMapFailsWithAMessage() throws Exception {
        // Both a closed map and an unknown map report only start and fail. events is cleared
        // between them so each list is checked alone.
        load("closed");
        assertEquals(List.of("start", "fail"), events);
        events.clear();
        load("nowhere");
        assertEquals(List.of("start", "fail"), events);
        // After a failure no marker manager exists, and the map message shows the loading-error
        // string.
        assertNull(mapView.markerManager);
        TextView message = mapView.mapControls.findViewById(com.valrorio.meridian.R.id.mr_map_message);
        assertEquals(activity.getString(com.valrorio.meridian.R.string.mr_error_loading_map), message.getText().toString());
    }

    @Test
    public void tappedMarkerTellsItsListenerAndIsSelectedWithItsCallout() throws Exception {
        load("lobby");
        List<Marker> tapped = new ArrayList<>();
        // Every marker gets the same listener, so the set check proves that only the tapped cafe
        // was reported.
        for (Marker marker : mapView.markerManager.getMarkers()) {
            marker.setListener(tapped::add);
        }
        // The tap at (420, 260) must land on the Lobby Cafe marker, which becomes selected with
        // its details bar shown.
        tap(420, 260);
        Marker cafe = mapView.getSelectedMarker();
        assertEquals("Lobby Cafe", cafe.getName());
        assertEquals(Set.of(cafe), new HashSet<>(tapped));
        assertEquals(View.VISIBLE, mapView.mapControls.detailsBar.getVisibility());
        assertEquals("Lobby Cafe", mapView.mapControls.detailsBar.getTitle());

        // Clicking the details bar reports a callout click. A tap at (700, 550) deselects the
        // cafe, and the bar is gone 300 ms later.
        mapView.mapControls.detailsBar.performClick();
        assertTrue(events.contains("callout Lobby Cafe"));
        mapView.canvasView.onTap(700, 550);
        Await.until(() -> events.contains("deselect Lobby Cafe"));
        assertNull(mapView.getSelectedMarker());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, mapView.mapControls.detailsBar.getVisibility());
    }

    @Test
    public void refusedMarkerIsNotSelected() throws Exception {
        // onMarkerSelect returns true here, and the tapped marker is then neither selected nor
        // shown in the details bar.
        refuseSelection = true;
        load("lobby");
        tap(420, 260);
        assertNull(mapView.getSelectedMarker());
        assertEquals(View.GONE, mapView.mapControls.detailsBar.getVisibility());
    }

    @Test
    public void accessiblePathsChoiceIsStoredAndReportedWhenChanged() {
        // A one-element array lets the anonymous listener count changes.
        int[] changes = {0};
        mapView.setDirectionsEventListener(new MapView.DirectionsEventListener() {
            @Override public boolean onDirectionsClick(Marker marker) { return false; }
            @Override public boolean onDirectionsClosed() { return false; }
            @Override public boolean onDirectionsError(Throwable tr) { return false; }
            @Override public void onDirectionsReroute() { }
            @Override public boolean onDirectionsStart() { return false; }
            @Override public boolean onRouteStepIndexChange(int index) { return false; }
            @Override public void onUseAccessiblePathsChange() { changes[0]++; }
        });
        View button = mapView.mapControls.getAccessibilityButton();

        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Choosing item 1 and confirming stores the accessible choice, which MapView.isAccessible
        // reads from the context. The button becomes selected and one change is reported.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapView.isAccessible(activity));
        assertTrue(button.isSelected());
        assertEquals(1, changes[0]);

        // Reopening builds a new dialog, and confirming it without a new choice reports no change.
        button.performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(again == dialog);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);

        // A button whose icon was cleared still shows the choice.
        mapView.mapControls.getAccessibilityButton().setIconResource(0);
        // Choosing item 0 turns the choice off, so the button is no longer selected and a second
        // change is reported.
        button.performClick();
        AlertDialog third = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(third).clickOnItem(0);
        third.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isSelected());
        assertEquals(2, changes[0]);
    }
}
