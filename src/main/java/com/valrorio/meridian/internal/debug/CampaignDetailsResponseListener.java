/*
 * Receives the campaign details response and finishes the load for CampaignDetailsFragment.
 * onResponse parses the JSON into the fragment's static campaign and chooses which beacon list the
 * fragment shows. onComplete then populates the views. When hasError is set instead, it shows an
 * error dialog whose OK button runs RetryClickListener.
 */
package com.valrorio.meridian.internal.debug;

import android.app.AlertDialog;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.internal.analytics.MeridianAnalytics;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONObject;

class CampaignDetailsResponseListener implements MeridianRequest.PageListener<JSONObject> {
    final CampaignDetailsFragment fragment;

    CampaignDetailsResponseListener(CampaignDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        CampaignDetailsFragment.campaign = Campaign.fromJSON(response);
        // Campaigns that trigger on enter list their enter beacons; all other campaigns list their
        // exit beacons.
        if (CampaignDetailsFragment.campaign.getOnEnter()) {
            this.fragment.beacons = CampaignDetailsFragment.campaign.getEnterBeacons();
        } else {
            this.fragment.beacons = CampaignDetailsFragment.campaign.getExitBeacons();
        }
    }

    @Override
    public void onComplete() {
        if (!fragment.hasError) {
            this.fragment.populateViews();
        } else {
            // The dialog is shown only while the fragment is attached, because it needs the
            // fragment's activity and string resources.
            if (fragment.isAdded()) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(fragment.getString(R.string.mr_error_title))
                        .setMessage(fragment.getString(R.string.mr_error_loading_campaign))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.mr_ok, new RetryClickListener(this))
                        .show();
            }
        }

        // The screen view is recorded after both success and failure.
        MeridianAnalytics.screen("campaignDetails");
    }
}
