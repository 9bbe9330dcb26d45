/*
 * Keeps campaign beacon scans running in back-to-back sessions and holds the static entry points
 * that start, stop and reset monitoring. startMonitoring registers the app's cache, then either
 * schedules CampaignsJob (Android O on) or starts this service. The service runs each session on
 * its own HandlerThread, where startScanning calls scan and then posts the next starter while
 * monitoring is true. scan is shared with CampaignsJob: it starts a Bluetooth LE scan, blocks on a
 * latch until the session's timeout task counts it down, and saves the caches, whose result feeds
 * the next session.
 */
package com.valrorio.meridian.campaigns;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.CampaignResetRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Monitors the campaigns of the apps it was started for: it scans for their beacons in sessions,
 * one after the other, on a thread of its own. From Android O on, CampaignsJob runs the sessions
 * as a scheduled job instead.
 */
public class CampaignsService extends Service {

    static final MeridianLogger LOG = MeridianLogger.forTag("CampaignsService").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    /**
     * The one id used both to schedule and to cancel the periodic job, so scheduling again
     * replaces the earlier job.
     */
    static final int JOB_ID = 29837;
    /** How often a session checks its caches and its timeout. */
    static final long CHECK_MILLIS = 1000;

    /**
     * Volatile so a change made by nextState is seen by the session that reads it on the handler
     * thread.
     */
    volatile CampaignInfo.UpdateCheckState updateCheckState = CampaignInfo.UpdateCheckState.CONTINUOUS;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Set on the main thread by onStartCommand and onDestroy, read on the handler thread at the
     * end of each session.
     */
    private volatile boolean monitoring;
    /**
     * Touched only on the handler thread: loaded by the first session and replaced by each
     * session's result.
     */
    private HashMap<String, CampaignCache> caches;

    /**
     * Monitors the campaigns of an app, with those of the apps already monitored.
     */
    public static void startMonitoring(Context context, EditorKey appKey) {
        HashMap<String, CampaignCache> caches = CampaignCache.loadCaches(context);
        // Only a new app writes the caches; starting an app already monitored saves nothing and
        // keeps its cache as it was.
        if (!caches.containsKey(appKey.getId())) {
            caches.put(appKey.getId(), new CampaignCache(appKey));
            CampaignCache.saveCaches(context, caches);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Periodic every 15 minutes; scheduling with the same JOB_ID replaces any job already
            // scheduled.
            context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, CampaignsJob.class))
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                    .build());
        } else {
            // Starting an already running service calls onStartCommand again, which queues nothing
            // while monitoring is set.
            context.startService(new Intent(context, CampaignsService.class));
        }
    }

    /**
     * Stops monitoring; with clearCaches, the stored campaigns and triggers of every app are
     * deleted too.
     */
    public static void stopMonitoring(Context context, boolean clearCaches) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(JobScheduler.class).cancel(JOB_ID);
        } else {
            context.stopService(new Intent(context, CampaignsService.class));
        }
        if (clearCaches) {
            // The clear runs on a pool thread with the application context, so no activity is
            // held; it may still be running after this method returns.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new CampaignCacheClearTask(context.getApplicationContext()));
        }
    }

    /**
     * Asks the server to forget that a campaign fired; then the device forgets its triggers too.
     */
    public static void resetCampaign(Context context, EditorKey appKey, String campaignId,
                                     MeridianRequest.Listener<Void> listener, MeridianRequest.ErrorListener errorListener) {
        // A campaign id limits the reset to one campaign; resetAllCampaigns sends the same request
        // without one.
        new CampaignResetRequest.Builder()
                .setAppKey(appKey)
                .setCampaignId(campaignId)
                .setListener(new CampaignNamedResetListener(context, campaignId, listener))
                .setErrorListener(errorListener)
                .build()
                .sendRequest();
    }

    /**
     * Asks the server to forget that any campaign of the app fired; then the device forgets its
     * triggers too.
     */
    public static void resetAllCampaigns(Context context, EditorKey appKey,
                                         MeridianRequest.Listener<Void> listener, MeridianRequest.ErrorListener errorListener) {
        new CampaignResetRequest.Builder()
                .setAppKey(appKey)
                .setListener(new CampaignResetListener(context, listener))
                .setErrorListener(errorListener)
                .build()
                .sendRequest();
    }

    /**
     * @return true when the device has Bluetooth LE, on and permitted.
     */
    static boolean canScan(Context context) {
        return Dev.hasBLE(context) && Dev.isBluetoothEnabled(context) && Dev.hasBLEPermission(context);
    }

    /**
     * Scans until the session's timeout task counts it down, then stores the caches.
     *
     * @return the caches for the next session: the stored ones when a reset or a clear came
     * during this one.
     */
    static HashMap<String, CampaignCache> scan(Context context, HashMap<String, CampaignCache> caches, BluetoothAdapter adapter, ScanCallback callback,
                     TimerTask timeout, CountDownLatch done, CampaignInfo.UpdateCheckState state) {
        // getBluetoothLeScanner gives null while Bluetooth is off, so the session then runs
        // without a scan.
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // With no scanner or no permission no scan starts, but the timer and the wait below still
        // run, so the session still waits for its timeout task.
        if (scanner != null && canScan(context)) {
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(state.scanMode).build(), callback);
        }
        // A daemon timer, so it does not keep the process alive; it first runs the timeout task
        // after CHECK_MILLIS, then every CHECK_MILLIS, e.g. at 1 s, 2 s, 3 s.
        Timer timer = new Timer("CampaignsTimeout", true);
        timer.schedule(timeout, CHECK_MILLIS, CHECK_MILLIS);
        try {
            // Blocks this thread until the timeout task counts the latch down; nothing else here
            // ends the session.
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the timer is still cancelled and the caches still
            // saved.
            Thread.currentThread().interrupt();
        }
        // Stops further runs of the timeout task before the caches are saved.
        timer.cancel();
        return CampaignCache.saveSessionCaches(context, caches);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sessions block in scan, so they run on this thread rather than the main one.
        thread = new HandlerThread("CampaignsService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag keeps repeated starts from queueing a second chain of sessions.
        if (!monitoring) {
            monitoring = true;
            handler.post(new CampaignsServiceStarter(this));
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the running session does not post another when it ends.
        monitoring = false;
        // quitSafely lets messages already due run, then ends the looper; later posts are dropped.
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void nextState() {
        updateCheckState = updateCheckState.next();
    }

    /**
     * Runs one scan session, and queues the next while monitoring goes on.
     */
    void startScanning() {
        Context context = getApplicationContext();
        // Loaded once per service instance; later sessions use what the previous scan returned.
        if (caches == null) {
            caches = CampaignCache.loadCaches(context);
        }
        AtomicBoolean triggeredFlag = new AtomicBoolean();
        AtomicLong lastTriggerTime = new AtomicLong(System.nanoTime());
        CountDownLatch done = new CountDownLatch(1);
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ScanCallback callback = new CampaignsServiceScanCallbackAdapter(this,
                new CampaignsServiceLeScanCallback(this, caches, triggeredFlag, lastTriggerTime));
        caches = scan(context, caches, adapter, callback,
                new CampaignsServiceTimeoutTask(this, caches, triggeredFlag, lastTriggerTime, adapter, callback, done),
                done, updateCheckState);
        // Checked after the session, so a stop during a session ends monitoring when that session
        // ends.
        if (monitoring) {
            handler.post(new CampaignsServiceStarter(this));
        }
    }
}
