package com.valrorio.meridian.internal.debug;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrorio.meridian.R;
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
        CampaignsService.stopMonitoring(context, true);
        CampaignsService.resetAllCampaigns(context, CampaignListFragment.editorKey,
                response -> {
                    Toast.makeText(context, R.string.mr_debug_mode_reset_succeeded, Toast.LENGTH_SHORT).show();
                    CampaignsService.startMonitoring(context, CampaignListFragment.editorKey);
                },
                error -> {
                    Toast.makeText(context, R.string.mr_debug_mode_reset_failed, Toast.LENGTH_SHORT).show();
                    CampaignsService.startMonitoring(context, CampaignListFragment.editorKey);
                });
    }
}
