/*
 * Handles the OK button of the campaign load error dialog by calling populateViews on the owning
 * response listener's fragment.
 */
package com.valrorio.meridian.internal.debug;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final CampaignDetailsResponseListener owner;

    RetryClickListener(CampaignDetailsResponseListener o) {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.populateViews();
    }
}
