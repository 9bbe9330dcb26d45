/*
 * Checks how MeridianLocationManager and LocationRequest consume the location provider installed
 * on the shared Meridian instance. Each callback of both listeners appends a short string to
 * heard, so the tests assert the exact order of updates, errors and enable requests. The manager
 * forwards every location until it is stopped. A request delivers at most one result, or a
 * TIMED_OUT or CANCELED error, and relies on the main looper to do so.
 */
package com.valrorio.meridian.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.PointF;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared callback log; points are recorded through PointF.toString, for example "PointF(1.0,
     * 2.0)".
     */
    private final List<String> heard = new ArrayList<>();

    private final MeridianLocationManager.LocationUpdateListener updates = new MeridianLocationManager.LocationUpdateListener() {
        @Override public void onLocationUpdate(MeridianLocation location) { heard.add(location.getPoint().toString()); }
        @Override public void onLocationError(Throwable tr) { heard.add("error"); }
        @Override public void onEnableBluetoothRequest() { heard.add("bluetooth"); }
        @Override public void onEnableWiFiRequest() { heard.add("wifi"); }
        @Override public void onEnableGPSRequest() { heard.add("gps"); }
    };

    private final LocationRequest.LocationRequestListener results = new LocationRequest.LocationRequestListener() {
        @Override public void onError(LocationRequest.ErrorType error) { heard.add(error.name()); }
        @Override public void onResult(MeridianLocation location) { heard.add(location.getPoint().toString()); }
    };

    private static MeridianLocation at(float x, float y) {
        MeridianLocation location = new MeridianLocation();
        location.setMap(EditorKey.forMap("lobby", "demo"));
        location.setPoint(new PointF(x, y));
        return location;
    }

    /** A provider the app would hand in, of a given type. */
    private static LocationProvider providerOf(LocationProvider.ProviderType type) {
        // Its start and stop do nothing, so it never produces a location; it exists only so that
        // the manager sees a provider type and chooses which radio to ask the user to enable.
        return new LocationProvider() {
            @Override public ProviderType getProviderType() { return type; }
            @Override protected void start(Context context, EditorKey appKey) { }
            @Override protected void stop() { }
        };
    }

    @Test
    public void managerHearsTheAppsProviderFromItsLastLocationUntilItStops() {
        MeridianLocationManager manager = new MeridianLocationManager(context, EditorKey.forMap("lobby", "demo").getParent(), updates);
        // With no provider installed, starting the manager reports a single error and no updates.
        Meridian.getShared().setLocationProvider(null);
        manager.startListeningForLocation();
        assertEquals(List.of("error"), heard);

        SimulatedLocationProvider provider = new SimulatedLocationProvider();
        // The location is set before the manager starts, and the manager still reports (1, 2), so
        // starting delivers the provider's last location.
        provider.setLocation(at(1, 2));
        Meridian.getShared().setLocationProvider(provider);
        manager.startListeningForLocation();
        provider.setLocation(at(3, 4));
        // After the stop, the move to (5, 6) is no longer heard, as the final assertion shows.
        manager.stopListeningForLocation();
        provider.setLocation(at(5, 6));
        assertEquals(List.of("error", "PointF(1.0, 2.0)", "PointF(3.0, 4.0)"), heard);

        heard.clear();
        // Bluetooth is off before the beacon-type provider starts, which yields "bluetooth"; Wi-Fi
        // is off before the system-type provider starts, which yields "wifi". Only the first and
        // last entries are checked because other requests may come in between.
        shadowOf(context.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        Meridian.getShared().setLocationProvider(providerOf(LocationProvider.ProviderType.BEACON_PROVIDER));
        new MeridianLocationManager(context, null, updates).startListeningForLocation();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Meridian.getShared().setLocationProvider(providerOf(LocationProvider.ProviderType.SYSTEM_PROVIDER));
        new MeridianLocationManager(context, null, updates).startListeningForLocation();
        assertEquals("bluetooth", heard.get(0));
        assertEquals("wifi", heard.get(heard.size() - 1));
    }

    @Test
    public void requestGivesOneLocationOrItsError() {
        SimulatedLocationProvider provider = new SimulatedLocationProvider();
        Meridian.getShared().setLocationProvider(provider);
        // The request takes only the first location; the second one at (3, 4) is ignored, and
        // idling the looper delivers the queued result.
        new LocationRequest(context, null, results).start();
        provider.setLocation(at(1, 2));
        provider.setLocation(at(3, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PointF(1.0, 2.0)"), heard);

        Meridian.getShared().setLocationProvider(new SimulatedLocationProvider());
        new LocationRequest(context, null, results).start();
        // This provider never sets a location, so idling for the full timeout produces TIMED_OUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationRequest.TIMEOUT_MILLIS));
        LocationRequest canceled = new LocationRequest(context, null, results);
        canceled.start();
        // Cancelling reports CANCELED, and idling for the whole timeout afterwards adds no
        // TIMED_OUT for that request.
        canceled.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationRequest.TIMEOUT_MILLIS));
        assertEquals(List.of("PointF(1.0, 2.0)", "TIMED_OUT", "CANCELED"), heard);
    }
}
