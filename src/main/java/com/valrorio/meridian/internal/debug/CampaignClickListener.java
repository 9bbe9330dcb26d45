/*
 * Forwards a row click to the campaign list adapter, with the row's position.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;

/**
 * Opens the details of the campaign of the row clicked.
 */
class CampaignClickListener implements View.OnClickListener {
    final CampaignListFragment.CampaignListAdapter adapter;
    final CampaignListFragment.CampaignListAdapter.CampaignViewHolder holder;

    CampaignClickListener(CampaignListFragment.CampaignListAdapter adapter, CampaignListFragment.CampaignListAdapter.CampaignViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows rows that moved since binding; it is
        // NO_POSITION (-1) while the row is being removed.
        adapter.notifyCampaignSelected(holder.getAdapterPosition());
    }
}
