/*
 * Runs as the periodic job that LocationSharing.setMode schedules in the background. When posting
 * is off, it finishes at once. Otherwise it asks LocationRequest for one position and sends it as
 * a GetFriendsRequest. The replies go to UploadLocationJobFriendsListener and
 * UploadLocationJobErrorListener. jobFinished is called through the done callback.
 */
package com.valrorio.meridian.locationsharing;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.log.MeridianLogger;

/**
 * While the app is in the background and posting is on, sends the user's current position with
 * a friends lookup, as the upload service does in front.
 */
public class UploadLocationJob extends JobService {

    static final int JOB_ID = 29838;
    static final MeridianLogger logger = MeridianLogger.forTag("UploadLocationJob").andFeature(MeridianLogger.Feature.LOCATION_SHARING);

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!LocationSharing.isPostingLocationUpdates()) {
            // Returning false tells the system the work is already done, so nothing more is held
            // for this run.
            return false;
        }
        // jobFinished with false asks for no extra retry; the periodic schedule runs the job
        // again.
        upload(() -> jobFinished(params, false));
        // Returning true keeps the job alive until done calls jobFinished.
        return true;
    }

    /**
     * Asks for the current location and sends it; done runs once it is sent or none came.
     */
    void upload(Runnable done) {
        new LocationRequest(this, LocationSharing.shared().getAppKey(), new LocationRequest.LocationRequestListener() {
            @Override
            public void onError(LocationRequest.ErrorType error) {
                done.run();
            }

            @Override
            public void onResult(MeridianLocation location) {
                // The coordinates are sent as strings made by concatenation; for example, 12.5f
                // becomes "12.5".
                new GetFriendsRequest.Builder()
                        .setAppId(LocationSharing.shared().getAppKey().getId())
                        .setMapId(location.getMapKey().getId())
                        .setX("" + location.getPoint().x)
                        .setY("" + location.getPoint().y)
                        .setListener(new UploadLocationJobFriendsListener(UploadLocationJob.this))
                        .setErrorListener(new UploadLocationJobErrorListener(UploadLocationJob.this))
                        .build()
                        .sendRequest();
                // done runs right after the request is sent, not when its reply arrives.
                done.run();
            }
        }).start();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job the system stops is not rescheduled beyond its periodic
        // runs.
        return false;
    }
}
