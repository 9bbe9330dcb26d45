/*
 * Success listener for a reset request: it loads every saved campaign cache, resets each one,
 * saves the map back and then notifies the optional caller listener with null.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.HashMap;

final class CampaignNamedResetListener implements MeridianRequest.Listener<Void>
{
    final Context context;
    final String campaignId;
    final MeridianRequest.Listener listener;

    CampaignNamedResetListener( Context context, String campaignId, MeridianRequest.Listener listener )
    {
        this.context = context;
        this.campaignId = campaignId;
        this.listener = listener;
    }

    @Override
    public void onResponse(Void response) {
        // All loaded caches are reset; campaignId is used only in the log message.
        HashMap<String, CampaignCache> caches = CampaignCache.loadCaches(this.context);
        for (final CampaignCache cache : caches.values())
        {
            cache.reset();
        }
        CampaignCache.saveCaches(this.context, caches);
        CampaignsService.LOG.i("Reset campaign %s.", campaignId);
        // The caller is notified only after saveCaches has returned, and a null listener is
        // skipped.
        if (this.listener != null)
        {
            this.listener.onResponse(null);
        }
    }
}
