/*
 * Page listener for the campaign list request, holding the fragment whose adapter it binds at the
 * end.
 */
package com.valrorio.meridian.internal.debug;

import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds each page's campaigns to the list, and shows the list once every page is in, unless the
 * load failed.
 */
class CampaignListResponseListener implements MeridianRequest.PageListener<JSONObject> {
    final CampaignListFragment fragment;

    CampaignListResponseListener(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject page) {
        JSONArray results = page.optJSONArray("results");
        // A page without a results array adds nothing and the loop stops at once.
        for (int i = 0; results != null && i < results.length(); i++) {
            CampaignListFragment.campaigns.add(Campaign.fromJSON(results.optJSONObject(i)));
        }
    }

    @Override
    public void onComplete() {
        // Binding is skipped when the fragment recorded an error during the load; the campaigns
        // added stay in the static list.
        if (!fragment.hasError) {
            fragment.bindAdapter();
        }
    }
}
