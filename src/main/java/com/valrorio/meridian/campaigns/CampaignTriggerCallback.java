/*
 * Carries a campaign's info, data, id, proximity trigger state and pending set through a broadcast
 * round trip. When the ordered broadcast's result receiver calls onNotification, it hands them,
 * with the returned user data, to CampaignInfo.handleTriggerResult.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

import com.valrorio.meridian.location.Proximity;

import java.util.Map;
import java.util.Set;

class CampaignTriggerCallback implements CampaignBroadcaster.CampaignCallback
{
	final CampaignInfo campaignInfo;
	final CampaignInfo.CampaignData campaignData;
	final String campaignId;
	final Proximity.TriggerState triggerState;
	final Set pendingSet;

	CampaignTriggerCallback( CampaignInfo campaignInfo, CampaignInfo.CampaignData campaignData, String campaignId, Proximity.TriggerState triggerState, Set pendingSet )
	{
		this.campaignInfo = campaignInfo;
		this.campaignData = campaignData;
		this.campaignId = campaignId;
		this.triggerState = triggerState;
		this.pendingSet = pendingSet;
	}

	@Override
	public void onNotification( Context context, Map<String,String> userData )
	{
		// userData may be null if no receiver put a map in the result extras.
		campaignInfo.handleTriggerResult(context, campaignData, campaignId, triggerState, userData, pendingSet);
	}
}
