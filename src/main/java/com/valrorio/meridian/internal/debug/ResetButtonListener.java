/*
 * Resets the current campaign from the details screen. Campaign monitoring is stopped first, then
 * CampaignsService.resetCampaign runs with the fragment's editor key and the static campaign id.
 * The success and error listeners both restart monitoring with that key.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;

import com.valrorio.meridian.campaigns.CampaignsService;

class ResetButtonListener implements View.OnClickListener {
    final CampaignDetailsFragment.CampaignDetailsAdapter adapter;

    ResetButtonListener(CampaignDetailsFragment.CampaignDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CampaignsService.stopMonitoring(v.getContext(), true);

        CampaignsService.resetCampaign(v.getContext(), adapter.fragment.editorKey, CampaignDetailsFragment.campaignId,
                new ResetSuccessListener(adapter.fragment.editorKey, v),
                new ResetErrorListener(adapter.fragment.editorKey, v));
    }
}
