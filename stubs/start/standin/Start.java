package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.microsoft.azure.engagement.service.EngagementService;
import com.microsoft.azure.engagement.service.ServiceBinder;
import com.microsoft.azure.engagement.service.ServiceConfig;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.campaigns.CampaignsJob;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.internal.debug.CampaignDebugActivity;
import com.valrorio.meridian.internal.debug.DebugActivity;
import com.valrorio.meridian.location.SimulatedLocationProvider;
import com.valrorio.meridian.locationsharing.Friend;
import com.valrorio.meridian.locationsharing.Location;
import com.valrorio.meridian.locationsharing.LocationSharing;
import com.valrorio.meridian.locationsharing.UploadLocationService;
import com.valrorio.meridian.locationsharing.User;
import com.valrorio.meridian.maprender.GLTextureMapView;
import com.valrorio.meridian.maprender.MapJNILib;
import com.valrorio.meridian.maps.MapFragment;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.Marker;
import com.valrorio.meridian.maps.Transaction;
import com.valrorio.meridian.maps.directions.DirectionsControl;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.RouteStep;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;
import com.valrorio.meridian.tags.TagBeacon;
import com.valrorio.meridian.tags.TagMarker;
import com.valrorio.meridian.tags.TagStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;

/**
 * The start: the host's part of the app, run under Robolectric by
 * {@code mvn -q test -Dtest=Start [-Dopen=<what>]}. It starts the stand-in servers, points Meridian
 * at them and opens what -Dopen names ("all" by default), printing what it shows:
 * <ul>
 * <li>peers: creates each Java peer of the app's managed code and lists its registration (the
 * managed type, the number of methods bound and each bound native method) and its activation, and
 * the receiver a campaign notification broadcast resolves to.</li>
 * <li>map: opens the map screen (MapFragment) on the stand-in's lobby map, prints its controls and
 * the placemark markers it placed and the rows of the building's level picker, feeds the simulated
 * location provider a location there and prints the location dot, and saves target/map.png.</li>
 * <li>directions: opens the map screen with a simulated location on the lobby, asks it for
 * directions to the meeting room on the first floor, prints the route's steps with their
 * distances and what the map draws, and saves target/directions.png.</li>
 * <li>sharing: signs the stand-in's user Ada in to location sharing, starts posting (the system's
 * start of the upload service is played here), feeds simulated locations on the lobby, prints each
 * upload and the friends, with their positions, that come back, then stops posting.</li>
 * <li>debug: opens the SDK's debug screen for the stand-in's app and prints its rows, opens the
 * campaign diagnostics from it and prints the status rows and the campaigns from the REST stand-in,
 * then one campaign's details; it saves target/debug.png, target/campaigns.png and
 * target/campaign.png.</li>
 * <li>report: opens the map screen, turns debug mode on with a three-finger long press, sends a
 * problem report from the debug badge with a typed comment, and prints what it says and what the
 * REST stand-in received.</li>
 * <li>tags: opens the map screen with the tags the tracking stand-in has on the lobby, plays its
 * script of moves, prints the tags as they arrive, move and go, and saves target/tags.png.</li>
 * <li>campaigns: monitors the campaigns of the stand-in's app, has the Bluetooth stand-in hear a
 * campaign's beacon at rising strength, and prints the notification broadcast the app's receiver
 * got.</li>
 * <li>engagement: runs the analytics service, binds and configures it as the agent would against
 * the analytics stand-in, and prints the device and network info, the country of the IP address
 * and what reached the backend after a crash intent.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void open() throws Exception {
        RestServer rest = new RestServer(new File("stubs/data"));
        Meridian.getShared().setAPIBaseUri(Uri.parse(rest.getBaseUri()));
        System.out.println("REST stand-in at " + Meridian.getShared().getAPIBaseUri());
        try {
            String open = System.getProperty("open", "all");
            if (open.equals("all") || open.equals("peers")) {
                openPeers(RuntimeEnvironment.getApplication());
            }
            if (open.equals("all") || open.equals("map")) {
                openMap();
            }
            if (open.equals("all") || open.equals("directions")) {
                openDirections();
            }
            if (open.equals("all") || open.equals("sharing")) {
                openSharing(RuntimeEnvironment.getApplication());
            }
            if (open.equals("all") || open.equals("debug")) {
                openDebug(RuntimeEnvironment.getApplication());
            }
            if (open.equals("all") || open.equals("report")) {
                openReport(rest);
            }
            if (open.equals("all") || open.equals("tags")) {
                openTags();
            }
            if (open.equals("all") || open.equals("campaigns")) {
                openCampaigns(RuntimeEnvironment.getApplication());
            }
            if (open.equals("all") || open.equals("engagement")) {
                openEngagement(RuntimeEnvironment.getApplication());
            }
        } finally {
            rest.stop();
        }
    }

    /**
     * Shows the map screen on the lobby map, prints its controls and markers, feeds the simulated
     * location provider a location on the lobby and prints the location dot, and saves a PNG.
     */
    private static void openMap() throws Exception {
        SimulatedLocationProvider provider = new SimulatedLocationProvider();
        Meridian.getShared().setLocationProvider(provider);
        MapView mapView = showLobby();
        System.out.println("controls:");
        printViews(mapView, "    ");
        List<?> placemarkMarkers = placemarkMarkers(mapView);
        waitFor(() -> MapJNILib.getMarkers().containsAll(placemarkMarkers));
        System.out.println("placemark markers:");
        for (Marker marker : MapJNILib.getMarkers()) {
            System.out.println("    " + marker.getName() + " at " + Arrays.toString(marker.getPosition()));
        }
        ViewGroup levels = mapView.findViewById(com.valrorio.meridian.R.id.mr_level_picker_container);
        waitFor(() -> levels.getChildCount() > 0);
        LevelPickerControl picker = (LevelPickerControl) levels.getChildAt(0);
        picker.setExpanded(true);
        System.out.println("level picker (" + Meridian.getShared().getPickerStyle() + ") of " + picker.getMapGroupKey() + ", expanded:");
        ListView rows = findListView(picker);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println("    " + ((TextView) rows.getAdapter().getView(i, null, rows)).getText());
        }
        MeridianLocation here = new MeridianLocation();
        here.setMap(mapView.getMapKey());
        here.setPoint(new PointF(400, 300));
        provider.setLocation(here);
        waitFor(() -> MapJNILib.getLocationDot() != null);
        float[] dot = MapJNILib.getLocationDot();
        System.out.println("simulated location " + here.getPoint() + " on " + here.getMapKey()
                + ": location dot at (" + dot[0] + ", " + dot[1] + ")");
        save(mapView.getRootView(), new File("target/map.png"));
    }

    /**
     * Shows the map screen from a simulated location on the lobby, asks for directions to a
     * placemark on the first floor, and prints the route, its steps and what the map draws.
     */
    private static void openDirections() throws Exception {
        SimulatedLocationProvider provider = new SimulatedLocationProvider();
        Meridian.getShared().setLocationProvider(provider);
        MeridianLocation here = new MeridianLocation();
        here.setMap(EditorKey.forMap("lobby", "demo"));
        here.setPoint(new PointF(100, 300));
        provider.setLocation(here);
        MapView mapView = showLobby();
        MapFragment fragment = (MapFragment) ((AppCompatActivity) mapView.getContext()).getSupportFragmentManager().getFragments().get(0);
        fragment.startDirections(DirectionsDestination.forPlacemarkKey(
                EditorKey.forPlacemark("meeting", EditorKey.forMap("first", "demo"))));
        DirectionsControl control = mapView.findViewById(com.valrorio.meridian.R.id.mr_directions_control);
        waitFor(() -> MapJNILib.getDirectionPath() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("directions from " + here.getPoint() + " on the lobby to the meeting room:");
        int number = 1;
        for (RouteStep step : mapView.getRoute().getSteps()) {
            System.out.println("    " + number++ + ". " + step.getInstructions() + " (" + control.getDistanceText(step) + ", "
                    + step.getMapKey().getId() + ")");
        }
        System.out.println("step pager on step " + (((ViewPager) control.findViewById(com.valrorio.meridian.R.id.mr_view_pager)).getCurrentItem() + 1)
                + "; drawn on " + mapView.getMapKey().getId() + ": " + Arrays.deepToString(MapJNILib.getDirectionPath()));
        save(mapView.getRootView(), new File("target/directions.png"));
    }

    /**
     * Runs location sharing for Ada with simulated locations, printing the uploads and the
     * friends that come back, then stops it.
     */
    private static void openSharing(Application app) throws Exception {
        SimulatedLocationProvider provider = new SimulatedLocationProvider();
        Meridian.getShared().setLocationProvider(provider);
        LocationSharing.initWithAppKey(EditorKey.forMap("lobby", "demo").getParent());
        LocationSharing sharing = LocationSharing.shared();
        List<String> events = new ArrayList<>();
        sharing.addListener(new LocationSharing.Listener() {
            @Override public void onFriendsUpdated(List<Friend> friends) {
                for (Friend friend : friends) {
                    Location at = friend.getLocation();
                    events.add("    friend " + friend.getName() + " at (" + at.getX() + ", " + at.getY() + ") on " + at.getMapKey());
                }
                events.add("friends");
            }
            @Override public void onPostingLocationUpdatesStarted() { events.add("posting started"); }
            @Override public void onPostingLocationUpdatesStopped() { events.add("posting stopped"); }
        });
        sharing.setCurrentUser(User.fromJSON("{\"key\": \"ada\", \"name\": \"Ada\", \"email\": \"ada@example.com\", \"password\": \"engine\"}"));
        System.out.println("location sharing for " + sharing.getCurrentUser().getName());
        sharing.startPostingLocationUpdates(app);
        ServiceController<UploadLocationService> service = Robolectric.buildService(UploadLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        System.out.println(events.contains("posting started") ? "posting started" : "posting did not start");
        for (float[] point : new float[][]{{100, 100}, {102, 101}, {160, 140}}) {
            int before = events.size();
            MeridianLocation here = new MeridianLocation();
            here.setMap(EditorKey.forMap("lobby", "demo"));
            here.setPoint(new PointF(point[0], point[1]));
            provider.setLocation(here);
            waitFor(() -> events.contains("friends") && events.get(events.size() - 1).equals("friends") && events.size() > before, 2000);
            System.out.println("at " + here.getPoint() + ": " + (events.size() > before ? "uploaded" : "not uploaded (moved too little)"));
            events.subList(before, events.size()).stream().filter(e -> !e.equals("friends")).forEach(System.out::println);
        }
        sharing.stopPostingLocationUpdates(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> events.contains("posting stopped"));
        System.out.println(events.contains("posting stopped") ? "posting stopped" : "posting did not stop");
    }

    /**
     * Opens the debug screen, the campaign diagnostics from its row, and the first campaign's
     * details from the list, printing each screen's rows.
     */
    private static void openDebug(Application app) throws Exception {
        Intent intent = new Intent(app, DebugActivity.class).putExtra(DebugActivity.EDITOR_KEY_EXTRA, EditorKey.forMap("lobby", "demo").getParent());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        RecyclerView rows = debug.findViewById(com.valrorio.meridian.R.id.mr_clf_sections);
        printRows(debug.getTitle() + ":", rows);
        save(debug.getWindow().getDecorView(), new File("target/debug.png"));

        rows.getChildAt(rows.getChildCount() - 1).performClick();
        CampaignDebugActivity diagnostics = Robolectric.buildActivity(CampaignDebugActivity.class,
                shadowOf(debug).getNextStartedActivity()).setup().get();
        RecyclerView list = diagnostics.findViewById(com.valrorio.meridian.R.id.mr_dlf_sections);
        waitFor(() -> list.getAdapter().getItemCount() > 7);
        printRows(diagnostics.getTitle() + ":", list);
        save(diagnostics.getWindow().getDecorView(), new File("target/campaigns.png"));

        list.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView details = diagnostics.findViewById(com.valrorio.meridian.R.id.mr_cdf_sections);
        waitFor(() -> details.getAdapter() != null);
        printRows(diagnostics.getTitle() + ":", details);
        save(diagnostics.getWindow().getDecorView(), new File("target/campaign.png"));
    }

    /** Lays a list out and prints its rows: headers, and each row's title and detail. */
    private static void printRows(String title, RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        System.out.println(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(com.valrorio.meridian.R.id.mr_section_header);
            TextView name = list.getChildAt(i).findViewById(com.valrorio.meridian.R.id.mr_cl_section_name);
            TextView detail = list.getChildAt(i).findViewById(com.valrorio.meridian.R.id.mr_cl_section_detail);
            System.out.println(header != null ? "  " + header.getText() : "    " + name.getText() + ": " + detail.getText());
        }
    }

    /**
     * Shows the map screen, turns on debug mode as a user would, sends a problem report from the
     * debug badge, and prints what it says and what the server received.
     */
    private static void openReport(RestServer rest) throws Exception {
        MapView mapView = showLobby();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof GLTextureMapView) {
                ((GLTextureMapView) mapView.getChildAt(i)).onThreeFingerLongPress(10, 10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("three-finger long press: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        System.out.println("then: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        mapView.findViewById(com.valrorio.meridian.R.id.mr_debug_badge).performClick();
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("The lobby cafe is closed");
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("report: " + ShadowToast.getTextOfLatestToast());
        for (JSONObject report : rest.getReports()) {
            System.out.println("the server received: comment \"" + report.getString("comment") + "\"\n    device "
                    + report.get("device") + "\n    meridian " + report.get("meridian") + "\n    log of "
                    + report.getString("log").split("\n").length + " lines");
        }
    }

    private static void clickLatestDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shows the lobby map with the tags the tracking stand-in has on it, plays the stand-in's
     * script of moves, prints the tags as they arrive, move and go, and saves a PNG.
     */
    private static void openTags() throws Exception {
        TrackingServer tracking = new TrackingServer(new File("stubs/data/tracking/demo.json"));
        Meridian.getShared().setTagsBaseUri(Uri.parse(tracking.getBaseUri()));
        Meridian.getShared().setEditorToken(tracking.getToken());
        System.out.println("tracking stand-in at " + Meridian.getShared().getTagsBaseUri());
        MapView mapView = showLobby();
        Map<String, TagMarker> shown = new HashMap<>();
        List<String> seen = new ArrayList<>();
        TagStream stream = new TagStream.Builder().addMapKey(mapView.getMapKey()).setListener(new TagStream.Listener() {
            @Override
            public void onTagsUpdated(List<TagBeacon> tags) {
                mapView.post(() -> {
                    for (TagBeacon tag : tags) {
                        TagMarker old = takeOff(mapView, shown, tag);
                        TagMarker marker = new TagMarker(mapView.getContext(), tag);
                        shown.put(tag.getMac(), marker);
                        mapView.commitTransaction(new Transaction.Builder().setType(Transaction.Type.UPDATE).addMarker(marker).build());
                        System.out.println((old == null ? "tag arrived: " : "tag moved: ") + tag.getTitle()
                                + " at " + Arrays.toString(marker.getPosition()) + " " + tag.getLabels());
                    }
                    seen.add("update");
                });
            }

            @Override
            public void onTagsRemoved(List<TagBeacon> tags) {
                mapView.post(() -> {
                    for (TagBeacon tag : tags) {
                        takeOff(mapView, shown, tag);
                        System.out.println("tag gone: " + tag.getTitle());
                    }
                    seen.add("removal");
                });
            }
        }).build();
        try {
            stream.startUpdatingTags();
            waitFor(() -> seen.contains("update"));
            printTagMarkers();
            tracking.step();
            waitFor(() -> seen.size() == 2);
            tracking.step();
            waitFor(() -> seen.contains("removal"));
            printTagMarkers();
            save(mapView.getRootView(), new File("target/tags.png"));
        } finally {
            stream.dispose();
            tracking.stop();
        }
    }

    /**
     * Monitors the stand-in app's campaigns as the scheduled job does, feeds the welcome campaign's
     * beacon to the scan at rising strength, and prints what the app's receiver got.
     */
    private static void openCampaigns(Application app) throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        AppReceiver receiver = AppReceiver.install(app, Map.of("visitor", "start"));
        CampaignsService.startMonitoring(app, EditorKey.forCampaign("welcome", "demo").getParent());
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("scheduled: " + job.getService().getClassName() + " every " + job.getIntervalMillis() / 60000 + " min");
        }
        CampaignsJob job = Robolectric.setupService(CampaignsJob.class);
        job.onStartJob(null);
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getBluetoothLeScanner());
        waitFor(() -> !scanner.getActiveScans().isEmpty());
        byte[] iBeacon = new byte[30];
        System.arraycopy(new byte[]{2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, iBeacon, 0, 9);
        BluetoothDevice beacon = bluetooth.getRemoteDevice("AA:BB:CC:00:00:01");
        for (int rssi = -95; rssi <= -65 && receiver.notifications.isEmpty(); rssi += 5) {
            for (ScanCallback callback : scanner.getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(beacon, ScanRecord.parseFromBytes(iBeacon), rssi, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            int rssiHeard = rssi;
            waitFor(() -> false, 1200);
            System.out.println("heard " + beacon.getAddress() + " at " + rssiHeard + " dBm; scan mode "
                    + (scanner.getActiveScans().isEmpty() ? "-"
                    : scanner.getActiveScans().get(0).scanSettings().getScanMode() == ScanSettings.SCAN_MODE_LOW_LATENCY ? "low latency" : "balanced")
                    + "; notifications " + receiver.notifications.size());
        }
        for (Intent notification : receiver.notifications) {
            System.out.println("notification broadcast to the app's receiver:");
            for (String key : notification.getExtras().keySet()) {
                System.out.println("    " + key + " = " + notification.getExtras().get(key));
            }
        }
        shadowOf(bluetooth).setEnabled(false);
        waitFor(() -> scanner.getActiveScans().isEmpty());
        CampaignsService.stopMonitoring(app, false);
    }

    /**
     * Runs the analytics service, does the agent's part against the analytics stand-in, and
     * prints what the service found and sent.
     */
    private static void openEngagement(Application app) throws Exception {
        AnalyticsServer analytics = new AnalyticsServer(new File("stubs/data/engagement/countries.json"));
        // The device is on Wi-Fi, with a carrier that gives its name but no country.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Demo Mobile");
        try {
            EngagementService service = Robolectric.buildService(EngagementService.class).create().get();
            ServiceBinder binder = (ServiceBinder) service.onBind(new Intent(app, EngagementService.class));
            binder.configure(new ServiceConfig("demo-app", analytics.getReportsUrl(), analytics.getLookupUrl(), false));
            System.out.println("device: " + binder.getDeviceInfo());
            System.out.println("network: " + binder.getNetworkInfo());
            waitFor(() -> binder.getIpLocation() != null);
            System.out.println("country of the IP address: " + (binder.getIpLocation() == null ? "-" : binder.getIpLocation().getCountryCode()));
            service.onStartCommand(new Intent(app, EngagementService.class)
                    .putExtra("com.microsoft.azure.engagement.intent.extra.CRASH_TYPE", "java.lang.IllegalStateException")
                    .putExtra("com.microsoft.azure.engagement.intent.extra.CRASH_STACK_TRACE", "java.lang.IllegalStateException\n\tat demo.Main.run(Main.java:7)"), 0, 1);
            waitFor(() -> analytics.getReportTypes().contains("crash"));
            System.out.println("reached the backend:");
            for (JSONObject report : analytics.getReports()) {
                System.out.println("    " + report);
            }
            binder.close();
        } finally {
            analytics.stop();
        }
    }

    /** Takes a tag's marker off the map, if it has one there, and returns it. */
    private static TagMarker takeOff(MapView mapView, Map<String, TagMarker> shown, TagBeacon tag) {
        TagMarker old = shown.remove(tag.getMac());
        if (old != null) {
            mapView.commitTransaction(new Transaction.Builder().setType(Transaction.Type.REMOVE).addMarker(old).build());
        }
        return old;
    }

    private static void printTagMarkers() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tag markers on the map:");
        for (Marker marker : MapJNILib.getMarkers()) {
            if (marker instanceof TagMarker) {
                System.out.println("    " + marker.getName() + " at " + Arrays.toString(marker.getPosition()));
            }
        }
    }

    /** Opens the map screen (MapFragment) on the lobby and waits until its placemarks are on it. */
    private static MapView showLobby() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MapFragment fragment = MapFragment.newInstance(EditorKey.forMap("lobby", "demo"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MapView mapView = fragment.getMapView();
        List<String> events = new ArrayList<>();
        mapView.setMapEventListener(new MapView.MapEventListener() {
            @Override public boolean onLocationButtonClick() { return false; }
            @Override public void onLocationUpdated(MeridianLocation location) { }
            @Override public void onMapLoadFail(Throwable tr) { events.add("map load failed: " + tr); }
            @Override public void onMapLoadFinish() { events.add("map loaded"); }
            @Override public void onMapLoadStart() { }
            @Override public void onMapRenderFinish() { events.add("map rendered"); }
            @Override public void onMapTransformChange(Matrix transform) { }
            @Override public void onOrientationUpdated(MeridianOrientation orientation) { }
            @Override public void onPlacemarksLoadFinish() { events.add("placemarks loaded"); }
        });
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof GLTextureMapView) {
                ((GLTextureMapView) mapView.getChildAt(i)).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 1080, 1920);
            }
        }
        waitFor(() -> events.contains("map rendered") || events.stream().anyMatch(e -> e.startsWith("map load failed")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        events.forEach(System.out::println);
        System.out.println("map: " + mapView.getMapInfo().getName() + " (" + mapView.getMapKey() + ")");
        return mapView;
    }

    /**
     * The placemark markers the map view made from every page of placemarks; the canvas gets them
     * on its render thread, after the map view has heard that the placemarks are loaded.
     */
    private static List<?> placemarkMarkers(MapView mapView) throws ReflectiveOperationException {
        Field managerField = MapView.class.getDeclaredField("markerManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(mapView);
        Method getMarkers = manager.getClass().getDeclaredMethod("getMarkers");
        getMarkers.setAccessible(true);
        return (List<?>) getMarkers.invoke(manager);
    }

    /** Runs the main looper until done, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 10000);
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? findListView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printViews(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup && !(view instanceof MapView && !indent.equals("    "))) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "    ");
            }
        }
    }

    private static void save(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** Creates every peer class in the build and prints its registration and activation. */
    private static void openPeers(Application app) throws Exception {
        for (Class<?> peer : peerClasses()) {
            Object instance = create(peer, app);
            System.out.println(peer.getName() + " -> " + Runtime.getRegisteredTypes().get(peer)
                    + ", " + Runtime.getBindings(peer).size() + " methods bound");
            for (Runtime.Binding binding : Runtime.getBindings(peer)) {
                System.out.println("    " + binding.method.getName() + " -> " + binding.handler);
            }
            for (TypeManager.Activation activation : TypeManager.getActivations()) {
                if (activation.instance == instance) {
                    System.out.println("    activated as " + activation.typeName + " (" + activation.signature + ") " + activation.args);
                }
            }
        }
        printCampaignReceivers(app);
    }

    /** The receivers Android resolves a campaign notification broadcast to, from the manifest. */
    private static void printCampaignReceivers(Application app) {
        Intent broadcast = new Intent("com.valrorio.meridian.CAMPAIGNS_BROADCAST").addCategory(app.getPackageName());
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            System.out.println("a campaign notification broadcast resolves to " + receiver.activityInfo.name);
        }
    }

    private static List<Class<?>> peerClasses() throws IOException, ClassNotFoundException {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            List<String> names = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("$") && n.matches("(cyvevik|daldeno|galravan|landetra|mono)/.*"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .sorted().collect(Collectors.toList());
            List<Class<?>> peers = new ArrayList<>();
            for (String name : names) {
                Class<?> type = Class.forName(name);
                if (IGCUserPeer.class.isAssignableFrom(type) && type != IGCUserPeer.class) {
                    peers.add(type);
                }
            }
            return peers;
        }
    }

    /** Uses the peer's shortest constructor, given the app's context and zeros. */
    private static Object create(Class<?> peer, Context context) throws Exception {
        Constructor<?> shortest = null;
        for (Constructor<?> constructor : peer.getConstructors()) {
            if (shortest == null || constructor.getParameterCount() < shortest.getParameterCount()) {
                shortest = constructor;
            }
        }
        Class<?>[] types = shortest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == Context.class ? context : types[i] == float.class ? (Object) 0f : null;
        }
        return shortest.newInstance(args);
    }
}
