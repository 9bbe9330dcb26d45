/*
 * Records a failed campaign-list request by setting the fragment's hasError flag and logging the
 * error through the fragment's shared logger.
 */
package com.valrorio.meridian.internal.debug;

import com.valrorio.meridian.requests.MeridianRequest;

class CampaignListErrorListener implements MeridianRequest.ErrorListener {
    final CampaignListFragment fragment;

    CampaignListErrorListener(CampaignListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable t) {
        this.fragment.hasError = true;
        CampaignListFragment.LOG.e("Error retrieving the list of campaigns", t);
    }
}
