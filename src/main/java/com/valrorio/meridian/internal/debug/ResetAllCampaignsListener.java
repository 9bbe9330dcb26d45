/*
 * Click listener for the reset-all row; it reads the app key from CampaignListFragment's static
 * editorKey.
 */
package com.valrorio.meridian.internal.debug;

import android.content.Context;
import android.view.View;

import com.valrorio.meridian.campaigns.CampaignsService;

/**
 * Resets every campaign of the app: monitoring stops, the server and the device forget the
 * triggers, and monitoring starts again whether the reset worked or not.
 */
class ResetAllCampaignsListener implements View.OnClickListener {
    final CampaignListFragment.CampaignListAdapter adapter;

    ResetAllCampaignsListener(CampaignListFragment.CampaignListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The cache clear runs on a pool thread, so it and the server reset proceed at the same
        // time; both listeners get the key and the clicked view.
        CampaignsService.stopMonitoring(context, true);
        CampaignsService.resetAllCampaigns(context, CampaignListFragment.editorKey,
                new ResetSuccessListener(CampaignListFragment.editorKey, v),
                new ResetErrorListener(CampaignListFragment.editorKey, v));
    }
}
