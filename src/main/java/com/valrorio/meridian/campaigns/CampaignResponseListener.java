/*
 * Handles the JSON answer to a campaign request by merging it into the campaign's data and, only
 * if the data is then valid, triggering the campaign and marking it triggered.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

import com.valrorio.meridian.requests.MeridianRequest;

import java.util.Set;

import org.json.JSONObject;

class CampaignResponseListener implements MeridianRequest.Listener<JSONObject>
{
	final CampaignInfo campaignInfo;
	final CampaignInfo.CampaignData campaignData;
	final Context context;
	final Set pendingSet;

    CampaignResponseListener( CampaignInfo campaignInfo, CampaignInfo.CampaignData campaignData, Context context, Set pendingSet )
    {
	    this.campaignInfo = campaignInfo;
	    this.campaignData = campaignData;
	    this.context = context;
	    this.pendingSet = pendingSet;
    }

    @Override
    public void onResponse( JSONObject response )
    {
        campaignData.updateFromJson(response);
	    // If the data stays invalid, nothing fires and the id is left in the pending set.
	    if (campaignData.isValid())
	    {
		    campaignData.trigger(this.context);
		    campaignData.markTriggered();
		    // The pending set is optional; a null set skips the removal.
		    if (this.pendingSet != null)
		    {
			    this.pendingSet.remove(campaignData.id);
		    }
	    }
    }
}
