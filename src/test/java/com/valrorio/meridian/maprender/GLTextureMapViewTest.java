/*
 * Tests GLTextureMapView by bringing up its GL surface by hand and checking the fields of
 * MapJNILib that the view's calls leave behind. Before each test an 800x600 PNG is written as the
 * map, the view is attached to an activity, and the surface is reported as available at 800x600.
 * Listener callbacks append strings to events, which the tests wait on with Await. Marker changes
 * go through Transactions that the view holds until a map has loaded. Touches are built as raw
 * MotionEvents and fed to dispatchTouchEvent while the main looper is advanced past the gesture
 * timeouts.
 */
package com.valrorio.meridian.maprender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.FlatPlacemarkMarker;
import com.valrorio.meridian.maps.LocationMarker;
import com.valrorio.meridian.maps.Marker;
import com.valrorio.meridian.maps.Transaction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLTextureMapViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private GLTextureMapView view;
    private File map;

    private final GLMapViewListener listener = new GLMapViewListener() {
        @Override public void onMapFinishedLoading() { events.add("loaded"); }
        @Override public void onMapParsingError() { events.add("parsing error"); }
        @Override public void onMarkerClick(Marker marker) { events.add("click " + marker.getName()); }
        @Override public void onMapClick() { events.add("map click"); }
        @Override public void onDoubleTap(float x, float y) { events.add("double tap"); }
        @Override public void onTwoFingerTap(float x, float y) { events.add("two-finger tap"); }
        @Override public void onOneFingerLongPress(float x, float y) { events.add("long press"); }
        @Override public void onTwoFingerLongPress() { events.add("two-finger long press"); }
        @Override public void onThreeFingerLongPress() { events.add("three-finger long press"); }
        @Override public void onTransformUpdated(Matrix transform) { }
        @Override public void onCollision(String json) { }
    };

    @Before
    public void showView() throws Exception {
        // The map is a real PNG in the temporary folder because the view loads its map by file
        // path.
        map = folder.newFile("map.png");
        try (FileOutputStream out = new FileOutputStream(map)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view = new GLTextureMapView(activity);
        view.setListener(listener);
        activity.setContentView(view);
        // The surface is announced directly through the view's own listener with a null texture,
        // which starts the view at 800x600 without a real SurfaceTexture.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
    }

    private Marker marker(String name, float x, float y) {
        return new FlatPlacemarkMarker.Builder(activity).setIconType("cafe").setName(name).setPosition(x, y).build();
    }

    private void loadMap() throws InterruptedException {
        view.setMap(map);
        // Loading is asynchronous, so later transactions and taps wait for the "loaded" callback.
        Await.until(() -> events.contains("loaded"));
    }

    private static Transaction transaction(Marker marker, List<String> completed) {
        // Without animation the transaction simply completes, and its listener records the
        // marker's name at that point.
        return new Transaction.Builder().addMarker(marker).setAnimated(false).setListener(new Transaction.Listener() {
            @Override public void onTransactionComplete() { completed.add(marker.getName()); }
            @Override public void onTransactionAnimationComplete() { }
            @Override public void onTransactionFailed() { }
            @Override public void onTransactionCanceled() { }
        }).build();
    }

    private void touch(int action, PointF... fingers) {
        // Each finger gets its array index as pointer id, so successive events for the same
        // fingers continue one gesture.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i].x;
            coords[i].y = fingers[i].y;
        }
        // Down time and event time are both the current uptime, so all timing comes from advancing
        // the looper.
        long now = SystemClock.uptimeMillis();
        // After the coords come metaState, buttonState, x and y precision of 1, deviceId,
        // edgeFlags, source and flags, all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, new PointF(x, y));
        touch(MotionEvent.ACTION_UP, new PointF(x, y));
        // The gesture detector waits for a possible second tap, so idling 50 ms past the
        // double-tap timeout lets it report a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void transactionsBeforeTheMapWaitForIt() throws Exception {
        List<String> completed = new ArrayList<>();
        Marker cafe = marker("Cafe", 100, 100);
        view.addTransaction(transaction(cafe, completed));
        // With no map loaded yet, the transaction is held in pendingTransactions instead of being
        // applied.
        assertEquals(1, view.pendingTransactions.size());

        loadMap();
        // Loading the map applies the held transaction, and the marker reaches MapJNILib keyed by
        // its id.
        Await.until(() -> completed.contains("Cafe"));
        assertTrue(view.pendingTransactions.isEmpty());
        assertEquals(cafe, MapJNILib.markers.get(cafe.getId()));

        Marker shop = marker("Shop", 300, 300);
        view.addTransaction(transaction(shop, completed));
        Await.until(() -> completed.contains("Shop"));
        // Once a map exists, a new transaction is applied straight away and the view keeps the
        // marker in its own map as well.
        assertEquals(shop, view.markers.get(shop.getId()));
    }

    @Test
    public void aMapThatIsNoImageFailsToParse() throws Exception {
        // An empty file named .svg is no image, so the view reports a parsing error and never
        // "loaded".
        view.setMap(folder.newFile("broken.svg"));
        Await.until(() -> events.contains("parsing error"));
        assertFalse(events.contains("loaded"));
    }

    @Test
    public void tapsHitMarkersOrTheMap() throws Exception {
        loadMap();
        List<String> completed = new ArrayList<>();
        view.addTransaction(transaction(marker("Cafe", 100, 100), completed));
        Await.until(() -> completed.contains("Cafe"));

        // (110, 95) lies near the cafe at (100, 100) without matching it, so the hit test accepts
        // some distance; (400, 400) hits nothing and gives a map click.
        tap(110, 95);
        Await.until(() -> events.contains("click Cafe"));
        tap(400, 400);
        Await.until(() -> events.contains("map click"));

        LocationMarker dot = new LocationMarker(activity, LocationMarker.State.BLUETOOTH);
        view.setLocationMarker(dot, dot);
        MeridianLocation here = new MeridianLocation();
        here.setPoint(new PointF(500, 500));
        // The location dot is clickable too, and a tap on it is reported with the dot's own name.
        view.setLocation(here, 0, 0);
        tap(500, 500);
        Await.until(() -> events.contains("click " + dot.getName()));
    }

    @Test
    public void multiFingerLongPressFiresOnlyWhenTheFingersStayPut() {
        PointF a = new PointF(100, 100);
        PointF b = new PointF(140, 100);
        long longPress = ViewConfiguration.getLongPressTimeout() + 50;

        touch(MotionEvent.ACTION_DOWN, a);
        // The pointer index goes in the action's index bits, so this is the second finger going
        // down, with both fingers listed.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress));
        touch(MotionEvent.ACTION_UP, a);
        // Holding two fingers still past the long-press timeout gives only the two-finger long
        // press; the single up afterwards adds no tap.
        assertEquals(List.of("two-finger long press"), events);

        events.clear();
        touch(MotionEvent.ACTION_DOWN, a);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b);
        // Both fingers move 12 by 16 pixels, a distance of 20, before the timeout, and that
        // movement cancels the long press.
        touch(MotionEvent.ACTION_MOVE, new PointF(112, 116), new PointF(152, 116));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress));
        touch(MotionEvent.ACTION_UP, a);
        assertFalse(events.contains("two-finger long press"));
    }

    @Test
    public void aNewSurfaceGetsTheMarkersAndTheDotAgain() throws Exception {
        loadMap();
        List<String> completed = new ArrayList<>();
        Marker cafe = marker("Cafe", 100, 100);
        view.addTransaction(transaction(cafe, completed));
        LocationMarker dot = new LocationMarker(activity, LocationMarker.State.WIFI);
        view.setLocationMarker(dot, dot);
        MeridianLocation here = new MeridianLocation();
        here.setPoint(new PointF(50, 60));
        here.setAccuracy(3);
        view.setLocation(here, 1, 2);
        // The dot must have reached MapJNILib before the surface is replaced, so the test can
        // check that it is sent again.
        Await.until(() -> MapJNILib.locationDot != null);

        events.clear();
        // A new 600x800 surface makes the view reload the same map file and send its marker, dot
        // texture and dot again, as the assertions below check.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 600, 800);
        Await.until(() -> events.contains("loaded") && MapJNILib.locationDot != null);
        assertEquals(map.getAbsolutePath(), MapJNILib.mapPath);
        assertEquals(List.of(cafe), new ArrayList<>(MapJNILib.markers.values()));
        assertEquals(dot, MapJNILib.locationTexture);
        // The dot array holds the point (50, 60), a 0, accuracy 3, and then the two numbers passed
        // to setLocation.
        assertArrayEquals(new float[]{50, 60, 0, 3, 1, 2}, MapJNILib.locationDot, 0);
        assertEquals(600, MapJNILib.surfaceWidth);
    }
}
