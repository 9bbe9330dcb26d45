/*
 * Error listener for a campaign trigger request that logs the failure with the campaign's id and
 * the thrown error, and does nothing else with it.
 */
package com.valrorio.meridian.campaigns;

import com.valrorio.meridian.requests.MeridianRequest;

class CampaignErrorListener implements MeridianRequest.ErrorListener
{
	final CampaignInfo campaignInfo;
	final CampaignInfo.CampaignData campaignData;

    CampaignErrorListener( CampaignInfo campaignInfo, CampaignInfo.CampaignData campaignData )
    {
	    this.campaignInfo = campaignInfo;
	    this.campaignData = campaignData;
    }

    @Override
    public void onError( Throwable error )
    {
        CampaignInfo.LOG.e("Error Requesting Campaign %s trigger!", this.campaignData.id, error);
    }
}
