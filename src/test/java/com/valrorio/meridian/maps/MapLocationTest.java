/*
 * Tests how the map shows the user's location and heading: the renderer's dot, its colour as the
 * fix ages, the location button with its spinner and no-location dialogs, a provider set after the
 * map started, and rotation-sensor orientation. Setup installs a SimulatedLocationProvider and a
 * rotation-vector sensor, loads the lobby map and waits for its placemarks. Renderer state is read
 * back through MapJNILib. getLocationDot gives x, y and heading, and getLocationTexture gives the
 * dot's bitmap. NATIVE graphics mode lets that bitmap's pixels be read with real colours.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.location.SimulatedLocationProvider;
import com.valrorio.meridian.maprender.MapJNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapLocationTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SimulatedLocationProvider provider = new SimulatedLocationProvider();
    private final List<String> events = new ArrayList<>();
    private final List<MeridianLocation> updates = new ArrayList<>();
    private final List<MeridianOrientation> orientations = new ArrayList<>();
    /**
     * The rotation-vector sensor is registered with SensorManager before the map view is built, so
     * it is present when the map view looks for sensors.
     */
    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    private MapView mapView;

    @Before
    public void showLobby() throws Exception {
        StandIns.pointMeridianAtRest();
        Meridian.getShared().setLocationProvider(provider);
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(rotation);
        mapView = new MapView(activity);
        // Location updates, orientation updates and load events are collected in lists for the
        // tests to wait on.
        mapView.setMapEventListener(new MapView.MapEventListener() {
            @Override public boolean onLocationButtonClick() { return false; }
            @Override public void onLocationUpdated(MeridianLocation location) { updates.add(location); }
            @Override public void onMapLoadFail(Throwable tr) { }
            @Override public void onMapLoadFinish() { events.add("finish " + mapView.getMapKey().getId()); }
            @Override public void onMapLoadStart() { }
            @Override public void onMapRenderFinish() { }
            @Override public void onMapTransformChange(Matrix transform) { }
            @Override public void onOrientationUpdated(MeridianOrientation orientation) { orientations.add(orientation); }
            @Override public void onPlacemarksLoadFinish() { events.add("placemarks"); }
        });
        activity.setContentView(mapView);
        mapView.canvasView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
        mapView.setMapKey(EditorKey.forMap("lobby", "demo"));
        Await.until(() -> events.contains("placemarks"));
    }

    private static MeridianLocation at(String map, float x, float y) {
        MeridianLocation location = new MeridianLocation();
        location.setMap(EditorKey.forMap(map, "demo"));
        location.setPoint(new PointF(x, y));
        return location;
    }

    /**
     * Reads the centre pixel of the dot texture as the dot's current colour.
     */
    private static int dotColour() {
        Bitmap bitmap = MapJNILib.getLocationTexture().getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void locationOnTheShownMapMovesTheDotWhichAgesAndGoes() throws Exception {
        // A location on the shown map moves the dot to (300, 200), drawn in the SIMULATED state's
        // colour because the provider is simulated.
        MeridianLocation lobby = at("lobby", 300, 200);
        provider.setLocation(lobby);
        Await.until(() -> MapJNILib.getLocationDot() != null && updates.contains(lobby));
        assertEquals(300, MapJNILib.getLocationDot()[0], 0);
        assertEquals(200, MapJNILib.getLocationDot()[1], 0);
        LocationMarker dot = (LocationMarker) MapJNILib.getLocationTexture();
        assertEquals(dot.colorForState(LocationMarker.State.SIMULATED), dotColour());

        // A location on another map still reaches the listener, but the dot keeps its lobby x of
        // 300.
        MeridianLocation annex = at("annex", 50, 50);
        provider.setLocation(annex);
        Await.until(() -> updates.contains(annex));
        assertEquals(300, MapJNILib.getLocationDot()[0], 0);

        // After LOCATION_EXPIRY_MILLIS of looper time the dot turns the OLD colour. Five more
        // minutes remove it, and getLocationDot returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MapView.LOCATION_EXPIRY_MILLIS));
        assertEquals(dot.colorForState(LocationMarker.State.OLD), dotColour());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Await.until(() -> MapJNILib.getLocationDot() == null);
    }

    @Test
    public void locationButtonGoesToTheLocationOrSaysWhyThereIsNone() throws Exception {
        View button = mapView.mapControls.findViewById(R.id.mr_location_button);
        View spinner = mapView.mapControls.findViewById(R.id.mr_location_spinner);
        // Pressing the button with no location shows the spinner and disables the button while it
        // waits.
        button.performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(button.isEnabled());
        // A location on map first switches the view to that map, puts the dot at (100, 120) and
        // hides the spinner.
        provider.setLocation(at("first", 100, 120));
        Await.until(() -> events.contains("finish first") && MapJNILib.getLocationDot() != null);
        assertArrayEquals(new float[]{100, 120}, new float[]{MapJNILib.getLocationDot()[0], MapJNILib.getLocationDot()[1]}, 0);
        assertEquals(View.GONE, spinner.getVisibility());

        // A new provider has no location, so after 10 seconds of looper time the button gives up
        // with the generic dialog, which has no negative button.
        Meridian.getShared().setLocationProvider(new SimulatedLocationProvider());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mr_location_no_location_dialog_text_generic), shadowOf(dialog).getMessage());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        // With Bluetooth LE present, the permissions granted and the adapter off, the no-location
        // dialog names Bluetooth. Its negative button opens the Bluetooth settings.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mr_location_no_location_dialog_text_bluetooth), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void providerSetAfterTheMapStartedServesTheLocationButton() throws Exception {
        // The late map view starts with no provider and only gets one after its map has loaded.
        Meridian.getShared().setLocationProvider(null);
        MapView late = new MapView(activity);
        activity.setContentView(late);
        late.canvasView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
        late.setMapKey(EditorKey.forMap("lobby", "demo"));
        Await.until(() -> late.markerManager != null);

        // The provider set after start must still serve the button, shown by the dot reaching x =
        // 10.
        Meridian.getShared().setLocationProvider(provider);
        late.mapControls.findViewById(R.id.mr_location_button).performClick();
        provider.setLocation(at("lobby", 10, 20));
        Await.until(() -> MapJNILib.getLocationDot() != null && MapJNILib.getLocationDot()[0] == 10);
    }

    @Test
    public void headingReachesTheListenerOnlyWithOrientationEnabled() throws Exception {
        provider.setLocation(at("lobby", 300, 200));
        Await.until(() -> MapJNILib.getLocationDot() != null);
        // A rotation by θ about the vertical axis has quaternion components (0, 0, sin θ/2, cos
        // θ/2). Half = 30° therefore turns the device by 60°, and the fifth value, -1, marks the
        // heading accuracy as unavailable.
        float half = (float) Math.toRadians(30);
        SensorManager sensors = activity.getSystemService(SensorManager.class);

        // The dot's heading changes from this event, yet no orientation reaches the listener while
        // orientation is disabled.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half), -1}).build());
        Await.until(() -> MapJNILib.getLocationDot()[2] != 0);
        assertTrue(orientations.isEmpty());

        // Once orientation is enabled, the identity rotation gives exactly one orientation, and
        // the dot's heading matches it.
        mapView.setOrientationEnabled(true);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, 0, 1, -1}).build());
        assertEquals(1, orientations.size());
        float heading = orientations.get(0).getHeading();
        Await.until(() -> MapJNILib.getLocationDot()[2] == heading);

        // A device tilted back by 30 degrees, with the four values some devices report.
        float tilt = (float) Math.toRadians(-30);
        // The four values are a rotation of -30° about the x axis, (sin -15°, 0, 0, cos -15°).
        // They must give a pitch of +30° in radians.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{(float) Math.sin(tilt / 2), 0, 0, (float) Math.cos(tilt / 2)}).build());
        assertEquals(Math.toRadians(30), orientations.get(1).getPitch(), 1e-4);
    }
}
