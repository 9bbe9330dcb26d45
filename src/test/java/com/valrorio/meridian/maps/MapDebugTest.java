/*
 * Drives the map's debug mode and problem reports through the dialogs a user would see, on a
 * MapView showing the lobby map of the demo app with a SimulatedLocationProvider as the shared
 * provider. showLobby points Meridian at the rest server, gives the canvas an 800 by 600 surface
 * and waits for markerManager before any control is touched. Dialog buttons are pressed through
 * click(), which idles the main looper so the button's posted work has run before the next
 * assertion. The last test checks that a map opened with wifi or Bluetooth off shows the matching
 * warning and can open the system settings.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.LocationProvider;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.SimulatedLocationProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class MapDebugTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and
     * provider.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SimulatedLocationProvider provider = new SimulatedLocationProvider();
    private RestServer rest;
    private MapView mapView;
    private View badge;

    @Before
    public void showLobby() throws Exception {
        rest = StandIns.pointMeridianAtRest();
        Meridian.getShared().setLocationProvider(provider);
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        // The surface callback is invoked by hand with a null texture so the canvas gets an 800 by
        // 600 size.
        mapView.canvasView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 800, 600);
        mapView.setMapKey(EditorKey.forMap("lobby", "demo"));
        // The tests use mapControls and the debug badge, so setup waits until markerManager is set
        // before looking the badge up.
        Await.until(() -> mapView.markerManager != null);
        badge = mapView.mapControls.findViewById(R.id.mr_debug_badge);
    }

    private static void click(int button) {
        // Acts only on the most recent alert dialog, so it must be called while the intended
        // dialog is the latest one. Idling afterwards runs the work the click posted, such as
        // showing the next dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestMessage() {
        // String.valueOf turns the dialog's CharSequence message, or null, into a String that can
        // be compared with a resource string.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void debugModeTurnsOnFromItsDialogAndOffFromTheBadge() {
        // A three-finger long press asks whether to turn debug mode on. Confirming then shows an
        // explanation dialog, makes the badge visible and sets debugMode.
        mapView.canvasView.onThreeFingerLongPress(10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.mr_debug_mode_prompt), latestMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.mr_debug_mode_explanation), latestMessage());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(mapView.mapControls.debugMode);

        // Tapping the badge opens a dialog whose negative button turns debug mode off and hides
        // the badge.
        badge.performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(mapView.mapControls.debugMode);
    }

    /** Types a comment into the report dialog and sends it; returns the progress dialog. */
    private Dialog sendReport(String comment) {
        // The latest dialog must be the report dialog, because its view is cast to the comment
        // EditText. The dialog shown after the positive button is the progress dialog, which is
        // returned so callers can check that it closes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(comment);
        click(DialogInterface.BUTTON_POSITIVE);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportFromTheDirectionsButtonReachesTheServerWithWhatWasCollected() throws Exception {
        // A location at (300, 200) on the shown map gives the report a position and provider to
        // include, and the test waits until the map view holds it.
        MeridianLocation here = new MeridianLocation();
        here.setMap(mapView.getMapKey());
        here.setPoint(new PointF(300, 200));
        provider.setLocation(here);
        Await.until(() -> mapView.getUserLocation() != null);
        mapView.enableDebugMode();
        // With debug mode on, the callout's button container opens the report dialog that
        // sendReport fills in.
        mapView.mapControls.showCallout("Lobby Cafe", null);
        // The report count is taken first, so the new report is found at index before even if the
        // server already holds others.
        int before = rest.getReports().size();

        mapView.mapControls.detailsBar.findViewById(R.id.mr_callout_button_container).performClick();
        Dialog progress = sendReport("The dot is off");
        // Sending finishes asynchronously, so the test waits for the toast before checking the
        // progress dialog and the server.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mr_report_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        assertEquals(before + 1, rest.getReports().size());
        JSONObject report = rest.getReports().get(before);
        assertEquals("The dot is off", report.getString("comment"));
        assertEquals(Build.MODEL, report.getJSONObject("device").getString("model"));
        JSONObject meridian = report.getJSONObject("meridian");
        // The map is reported as the app id then the map id. location_x carries the 300 set above,
        // and the log text includes MapView entries.
        assertEquals("demo/lobby", meridian.getString("map"));
        assertEquals("SIMULATED_PROVIDER", meridian.getString("provider"));
        assertEquals(300, meridian.getDouble("location_x"), 0);
        assertTrue(report.getString("log").contains("MapView"));
    }

    @Test
    public void failedReportClosesTheProgressAndSaysSo() throws Exception {
        // The API base is moved under /offline, where the report upload is expected to fail.
        Meridian.getShared().setAPIBaseUri(Uri.parse(rest.getBaseUri() + "/offline"));
        mapView.enableDebugMode();
        // On the badge's dialog the positive button leads to the report dialog, while the negative
        // one turned debug mode off in the first test.
        badge.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        Dialog progress = sendReport("Nothing shows");
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mr_report_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    /** Shows the annex map with a provider of a type. */
    private void showAnnexWith(LocationProvider.ProviderType type) {
        // The provider only reports the given type and does nothing on start or stop, so the type
        // alone decides which settings warning the new map shows.
        Meridian.getShared().setLocationProvider(new LocationProvider() {
            @Override public ProviderType getProviderType() { return type; }
            @Override protected void start(Context context, EditorKey appKey) { }
            @Override protected void stop() { }
        });
        MapView other = new MapView(activity);
        other.setMapKey(EditorKey.forMap("annex", "demo"));
        activity.setContentView(other);
    }

    @Test
    public void locationSettingsOffOpenTheSystemSettingsFromTheMap() {
        ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With wifi off, a system provider brings up the wifi warning. Its positive button starts
        // the general settings screen, whose action is android.settings.SETTINGS.
        showAnnexWith(LocationProvider.ProviderType.SYSTEM_PROVIDER);
        assertEquals(activity.getString(R.string.mr_wifi_off), latestMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Wifi is still off here, so a beacon provider with Bluetooth off must show the Bluetooth
        // warning rather than the wifi one.
        shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        showAnnexWith(LocationProvider.ProviderType.BEACON_PROVIDER);
        assertEquals(activity.getString(R.string.mr_bluetooth_off), latestMessage());
    }
}
