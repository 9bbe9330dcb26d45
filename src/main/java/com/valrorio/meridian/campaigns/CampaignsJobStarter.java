/*
 * Starts a new CampaignsJobTask on AsyncTask's thread pool and keeps it in job.jobTask;
 * executeOnExecutor returns the task itself, which is why the cast holds.
 */
package com.valrorio.meridian.campaigns;

import android.os.AsyncTask;

class CampaignsJobStarter implements Runnable
{
	final CampaignsJob job;

    CampaignsJobStarter( CampaignsJob job )
    {
	    this.job = job;
    }

    @Override
    public void run()
    {
        this.job.jobTask = (CampaignsJob.CampaignsJobTask) this.job.new CampaignsJobTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
