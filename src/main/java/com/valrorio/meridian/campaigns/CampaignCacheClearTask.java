/*
 * Runnable that, when run, calls CampaignCache.saveCaches with a null map for the context it was
 * built with.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

final class CampaignCacheClearTask implements Runnable
{
	final Context context;

    CampaignCacheClearTask( Context context )
    {
	    this.context = context;
    }

    @Override
    public void run()
    {
        CampaignCache.saveCaches(context, null);
    }
}
