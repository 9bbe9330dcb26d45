/*
 * Runs campaign scan sessions as a JobScheduler job. onStartJob keeps the parameters and posts
 * CampaignsJobStarter to the main thread. When jobTask is set, onStopJob can cancel the
 * CampaignsJobTask that runs the sessions off the main thread. Each session passes its caches to
 * the next through CampaignsService.scan, and the loop repeats only while updateCheckState is
 * LOW_LATENCY.
 */
package com.valrorio.meridian.campaigns;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.valrorio.meridian.log.MeridianLogger;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The scheduled job that monitors campaigns from Android O on: each run scans in a session as
 * CampaignsService does, and goes on with a LOW_LATENCY session while one is forced.
 */
public class CampaignsJob extends JobService {

    static final MeridianLogger LOG = MeridianLogger.forTag("CampaignsJob").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    /**
     * Volatile so that a change made by nextState on any thread is seen by the loop's check in
     * doInBackground.
     */
    volatile CampaignInfo.UpdateCheckState updateCheckState = CampaignInfo.UpdateCheckState.CONTINUOUS;
    CampaignsJobTask jobTask;
    private JobParameters params;

    static boolean canScan(Context context) {
        return CampaignsService.canScan(context);
    }

    void nextState() {
        updateCheckState = updateCheckState.next();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Kept for jobFinished in onPostExecute, which needs the parameters of the run it ends.
        this.params = params;
        new Handler(Looper.getMainLooper()).post(new CampaignsJobStarter(this));
        // True tells the scheduler the work goes on after this returns, so the job stays active
        // until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (jobTask != null) {
            // False lets the running session finish rather than interrupting it; the loop sees
            // isCancelled only between sessions.
            jobTask.cancel(false);
        }
        // True asks the scheduler to run the job again later.
        return true;
    }

    /**
     * The job's scan sessions, off the main thread.
     */
    class CampaignsJobTask extends AsyncTask<Void, Void, Void> {
        final CampaignsJob job = CampaignsJob.this;

        @Override
        protected Void doInBackground(Void... params) {
            Context context = getApplicationContext();
            HashMap<String, CampaignCache> caches = CampaignCache.loadCaches(context);
            BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // A do-while, so every run scans at least one session, even when the state is not
            // LOW_LATENCY.
            do {
                AtomicBoolean triggeredFlag = new AtomicBoolean();
                // Each session starts with a fresh flag, a last-trigger time of now and a latch of
                // one, which the timeout task gets and CampaignsService.scan waits on.
                AtomicLong lastTriggerTime = new AtomicLong(System.nanoTime());
                CountDownLatch done = new CountDownLatch(1);
                ScanCallback callback = new CampaignsJobScanCallbackAdapter(job,
                        new CampaignsJobLeScanCallback(this, caches, triggeredFlag, lastTriggerTime));
                caches = CampaignsService.scan(context, caches, adapter, callback,
                        new CampaignsJobTimeoutTask(job, caches, triggeredFlag, lastTriggerTime, adapter, callback, done),
                        done, updateCheckState);
            } while (updateCheckState == CampaignInfo.UpdateCheckState.LOW_LATENCY && !isCancelled());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After a cancel, AsyncTask calls onCancelled instead of this, so jobFinished is only
            // called for a run that ended by itself; false asks for no reschedule.
            jobFinished(params, false);
        }
    }
}
