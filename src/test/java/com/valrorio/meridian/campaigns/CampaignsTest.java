/*
 * Tests beacon campaigns under Robolectric against the REST server and an installed receiver for
 * the app's broadcasts. setUp enables Bluetooth LE, installs the receiver with user data, and
 * waits for the server to reset all campaigns. Each test starts monitoring and runs a scanning
 * session as a job or a service. It feeds fake advertisements to the registered scan callbacks,
 * waits for queries, notifications or state changes, and ends the session by turning Bluetooth
 * off.
 */
package com.valrorio.meridian.campaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Beacon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;
import java.util.Map;

import standin.AppReceiver;

@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {

    /**
     * Two device addresses that the campaigns in the server's data refer to: one for entering, one
     * for leaving.
     */
    private static final String WELCOME_BEACON = "AA:BB:CC:00:00:01";
    private static final String GOODBYE_BEACON = "AA:BB:CC:00:00:02";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app key is taken as the parent of a campaign key, so it matches the key the campaigns
     * are stored under.
     */
    private final EditorKey demo = EditorKey.forCampaign("welcome", "demo").getParent();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    private AppReceiver receiver;

    @Before
    public void setUp() throws Exception {
        StandIns.pointMeridianAtRest();
        shadowOf(bluetooth).setEnabled(true);
        // Without the LE feature and these permissions, the shadowed scanner would not be used.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // The user data reappears as JSON in the notification checked in enteringTriggersOnce....
        receiver = AppReceiver.install(app, Map.of("visitor", "v-17"));
        // The server forgets the triggers of earlier tests.
        boolean[] reset = {false};
        // Triggers from earlier tests would otherwise block the first trigger of this one.
        CampaignsService.resetAllCampaigns(app, demo, response -> reset[0] = true, null);
        Await.until(() -> reset[0]);
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data. */
    private static byte[] iBeacon() {
        // Thirty bytes: the header is copied in, and every other byte stays zero except the last.
        byte[] record = new byte[30];
        byte[] head = {2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        record[29] = (byte) -59;
        return record;
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(bluetooth.getBluetoothLeScanner());
    }

    /** Hands an advertisement to every scan that is on. */
    private void hear(String address, byte[] record, int rssi) {
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        // Every registered callback gets the result, whether the job or the service registered it.
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
        }
    }

    /** Runs the scheduled job as the system would, and waits until it scans. */
    private CampaignsJob runJob() throws InterruptedException {
        // endJob turned Bluetooth off, so it must be turned back on before the next session.
        shadowOf(bluetooth).setEnabled(true);
        CampaignsJob job = Robolectric.setupService(CampaignsJob.class);
        // The job ignores its parameters here, so a null stands in for what the system would pass.
        job.onStartJob(null);
        // Scanning starts asynchronously; the first registered callback shows the session is
        // running.
        Await.until(() -> !scanner().getScanCallbacks().isEmpty());
        return job;
    }

    /** Ends the job's session, as Bluetooth going off does, and waits until it has stored its caches. */
    private void endJob(CampaignsJob job) throws InterruptedException {
        shadowOf(bluetooth).setEnabled(false);
        // The session saves its caches at the end of its task, so checks that read them must wait
        // for FINISHED.
        Await.until(() -> job.jobTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void onlyBeaconAdvertisementsAreBeacons() {
        BluetoothDevice device = bluetooth.getRemoteDevice(WELCOME_BEACON);
        // A valid record yields a beacon whose id is the device address.
        assertEquals(WELCOME_BEACON, Beacon.fromScanData(device, iBeacon(), -60).getId());
        byte[] eddystone = {2, 0x01, 0x06, 3, 0x03, (byte) 0xAA, (byte) 0xFE};
        assertNull(Beacon.fromScanData(device, eddystone, -60));
        byte[] otherMaker = iBeacon();
        // Changing the byte at index 5 alone is enough to make the record not count as a beacon.
        otherMaker[5] = 0x59;
        assertNull(Beacon.fromScanData(device, otherMaker, -60));
    }

    @Test
    public void campaignBroadcastsReachOnlyTheAppsOwnReceivers() throws Exception {
        // Another package's receiver that matches the campaigns action with the app's package as a
        // category. It would receive an implicit broadcast.
        ActivityInfo listener = new ActivityInfo();
        listener.packageName = "org.example.other";
        listener.name = "org.example.other.Listener";
        listener.applicationInfo = new ApplicationInfo();
        listener.applicationInfo.packageName = listener.packageName;
        PackageInfo other = new PackageInfo();
        other.packageName = listener.packageName;
        other.applicationInfo = listener.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(other);
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(listener);
        IntentFilter filter = new IntentFilter("com.valrorio.meridian.CAMPAIGNS_BROADCAST");
        filter.addCategory(app.getPackageName());
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(listener.getComponentName(), filter);
        CampaignBroadcaster.sendNotificationBroadcast(app, "demo", "welcome", "Welcome", "Hello", "{}", null);
        CampaignBroadcaster.sendCampaignIdBroadcast(app, "welcome", (context, userData) -> { });
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        for (Intent intent : sent) {
            // Both broadcasts name a component in the app's own package, so the other package's
            // receiver gets neither.
            assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
        }
    }

    @Test
    public void enteringTriggersOnceThenNotUntilReset() throws Exception {
        CampaignsService.startMonitoring(app, demo);
        // Starting monitoring schedules exactly one job.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        CampaignsJob job = runJob();
        // A weak reading first. The following loop hears the strong reading again on every pass
        // until the entry triggers.
        hear(WELCOME_BEACON, iBeacon(), -90);
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -70);
            return !receiver.notifications.isEmpty();
        });
        Intent notification = receiver.notifications.get(0);
        assertEquals("demo", notification.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_APPID"));
        assertEquals("welcome", notification.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_CAMPAIGNID"));
        assertEquals("Welcome", notification.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_TITLE"));
        assertEquals("Welcome to the lobby!", notification.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_MESSAGE"));
        assertEquals("{\"visitor\":\"v-17\"}", notification.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA"));
        // The campaign's custom extra from the server arrives as its raw JSON text.
        assertEquals("{\"coupon\": \"LOBBY10\"}", notification.getStringExtra("com.valrorio.meridian.NOTIFICATION_CUSTOM_EXTRA"));
        // Going weak and strong again in the same session neither queries nor notifies a second
        // time.
        hear(WELCOME_BEACON, iBeacon(), -95);
        hear(WELCOME_BEACON, iBeacon(), -70);
        endJob(job);
        assertEquals(1, receiver.queries.size());
        assertEquals(1, receiver.notifications.size());

        // A device that forgot the trigger asks again; the server refuses, and it stays pending.
        CampaignsService.stopMonitoring(app, true);
        Await.until(() -> CampaignCache.loadCaches(app).isEmpty());
        CampaignsService.startMonitoring(app, demo);
        job = runJob();
        // The cleared device queries the server again (the second query). The server refuses, so
        // no notification follows.
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -70);
            return receiver.queries.size() == 2;
        });
        hear(WELCOME_BEACON, iBeacon(), -95);
        hear(WELCOME_BEACON, iBeacon(), -70);
        endJob(job);
        assertEquals(2, receiver.queries.size());
        assertEquals(1, receiver.notifications.size());
        // The refused campaign is kept pending in the stored cache, so hearing it again does not
        // trigger it.
        assertTrue(CampaignCache.loadCaches(app).get("demo").info.pendingSet.contains("welcome"));

        boolean[] reset = {false};
        // The reset reaches the server and also clears the pending mark locally. Monitoring is
        // still on from before, so the next job can trigger again.
        CampaignsService.resetCampaign(app, demo, "welcome", response -> reset[0] = true, null);
        Await.until(() -> reset[0]);
        assertFalse(CampaignCache.loadCaches(app).get("demo").info.pendingSet.contains("welcome"));
        job = runJob();
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -70);
            return receiver.notifications.size() == 2;
        });
        endJob(job);
    }

    @Test
    public void aResetOrAClearDuringASessionHoldsAfterIt() throws Exception {
        CampaignsService.startMonitoring(app, demo);
        CampaignsJob job = runJob();
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -70);
            return !receiver.notifications.isEmpty();
        });
        boolean[] reset = {false};
        // The reset lands while the session is still running.
        CampaignsService.resetCampaign(app, demo, "welcome", response -> reset[0] = true, null);
        Await.until(() -> reset[0]);
        endJob(job);

        // A second notification shows that the session's final save did not restore the trigger
        // the reset removed.
        CampaignsJob again = runJob();
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -70);
            return receiver.notifications.size() == 2;
        });
        // The caches are cleared during a session. After the session ends they must still be
        // empty, so its final save does not bring them back.
        CampaignsService.stopMonitoring(app, true);
        Await.until(() -> CampaignCache.loadCaches(app).isEmpty());
        endJob(again);
        assertTrue(CampaignCache.loadCaches(app).isEmpty());
    }

    @Test
    public void leavingTriggersAnExitCampaign() throws Exception {
        CampaignsService.startMonitoring(app, demo);
        CampaignsJob job = runJob();
        Await.until(() -> {
            // A strong reading of the exit beacon moves the session to LOW_LATENCY; no query
            // happens yet.
            hear(GOODBYE_BEACON, iBeacon(), -60);
            return job.updateCheckState == CampaignInfo.UpdateCheckState.LOW_LATENCY;
        });
        assertTrue(receiver.queries.isEmpty());
        // A weak reading after the strong one counts as leaving and sends the exit campaign's
        // notification.
        hear(GOODBYE_BEACON, iBeacon(), -90);
        Await.until(() -> !receiver.notifications.isEmpty());
        assertEquals("Goodbye", receiver.notifications.get(0).getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_TITLE"));
        endJob(job);
    }

    @Test
    public void sessionsEndOnTheirTimeoutAndAForcedTriggerKeepsLowLatency() throws Exception {
        CampaignsService.startMonitoring(app, demo);
        CampaignsService service = Robolectric.setupService(CampaignsService.class);
        // The service runs a session directly; its first scan uses balanced mode.
        service.onStartCommand(null, 0, 0);
        Await.until(() -> !scanner().getActiveScans().isEmpty());
        assertEquals(ScanSettings.SCAN_MODE_BALANCED, scanner().getActiveScans().get(0).scanSettings().getScanMode());

        // An active campaign's beacon out of reach forces a LOW_LATENCY session.
        Await.until(() -> {
            hear(WELCOME_BEACON, iBeacon(), -90);
            return service.updateCheckState == CampaignInfo.UpdateCheckState.LOW_LATENCY;
        });
        // The scan is restarted, so the test waits until the active scan itself reports
        // low-latency mode.
        Await.until(() -> !scanner().getActiveScans().isEmpty()
                && scanner().getActiveScans().get(0).scanSettings().getScanMode() == ScanSettings.SCAN_MODE_LOW_LATENCY);
        assertEquals(CampaignInfo.UpdateCheckState.LOW_LATENCY, service.updateCheckState);

        // A session that times out moves on to the next state.
        shadowOf(bluetooth).setEnabled(false);
        // Bluetooth going off ends the session, and the state moves from LOW_LATENCY to
        // CONTINUOUS.
        Await.until(() -> service.updateCheckState == CampaignInfo.UpdateCheckState.CONTINUOUS);
        service.onDestroy();
    }
}
