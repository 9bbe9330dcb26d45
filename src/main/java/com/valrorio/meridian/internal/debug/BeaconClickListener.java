/*
 * Forwards a tap on a row to the campaign details adapter's onBeaconClicked, passing the beacon id
 * captured when the listener was created.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;

class BeaconClickListener implements View.OnClickListener {
    final CampaignDetailsFragment.CampaignDetailsAdapter adapter;
    final String beaconId;

    BeaconClickListener(CampaignDetailsFragment.CampaignDetailsAdapter adapter, String id) {
        this.adapter = adapter;
        this.beaconId = id;
    }

    @Override
    public void onClick(View v) {
        this.adapter.onBeaconClicked(this.beaconId);
    }
}
