package com.valrorio.meridian.internal.debug;

import com.valrorio.meridian.requests.MeridianRequest;

/**
 * Marks the detail load as failed and completes it, so CampaignDetailsResponseListener.onComplete
 * shows the retry dialog instead of populating views.
 */
class CampaignDetailsErrorListener implements MeridianRequest.ErrorListener {
    final CampaignDetailsFragment fragment;

    CampaignDetailsErrorListener(CampaignDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable t) {
        this.fragment.hasError = true;
        CampaignDetailsFragment.LOG.e("Error retrieving the campaign", t);
        new CampaignDetailsResponseListener(fragment).onComplete();
    }
}
