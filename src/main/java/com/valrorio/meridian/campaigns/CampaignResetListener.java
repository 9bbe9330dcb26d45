/*
 * Success listener for a reset-all request that loads the saved campaign caches, resets each,
 * writes the map back with saveCaches and logs the reset.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.HashMap;

final class CampaignResetListener implements MeridianRequest.Listener<Void>
{
    final Context context;
    final MeridianRequest.Listener listener;

    CampaignResetListener( Context context, MeridianRequest.Listener listener )
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Void response) {
        HashMap<String, CampaignCache> caches = CampaignCache.loadCaches(this.context);
        for (final CampaignCache cache : caches.values())
        {
            cache.reset();
        }
        CampaignCache.saveCaches(this.context, caches);
        CampaignsService.LOG.i("Reset all campaigns.");
        // The optional caller listener is told last, with null, so it runs after the reset map has
        // been handed to saveCaches.
        if (this.listener != null)
        {
            this.listener.onResponse(null);
        }
    }
}
