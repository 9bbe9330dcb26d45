/*
 * Sends a row click to DebugActivity's adapter, with the row's current position and the clicked
 * view.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;

/**
 * Opens the campaign diagnostics from its row.
 */
class CampaignDiagnosticsClickListener implements View.OnClickListener {
    final DebugActivity.DebugActivityAdapter adapter;
    final DebugActivity.DebugActivityAdapter.ItemViewHolder holder;

    CampaignDiagnosticsClickListener(DebugActivity.DebugActivityAdapter adapter, DebugActivity.DebugActivityAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a row that moved reports where it is now.
        adapter.onClickHandler(holder.getAdapterPosition(), v);
    }
}
