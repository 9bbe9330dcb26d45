/*
 * Result receiver for one per-receiver ordered campaign broadcast: once that receiver has run, it
 * reads the user data map from the final result extras and passes it to the callback.
 */
package com.valrorio.meridian.campaigns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

final class ComponentCampaignReceiver extends BroadcastReceiver {
	final CampaignBroadcaster.CampaignCallback callback;

    ComponentCampaignReceiver( CampaignBroadcaster.CampaignCallback callback )
    {
	    this.callback = callback;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // Passing true yields an empty bundle instead of null, so the map read below is null when
        // no receiver stored one.
        final Bundle extras = getResultExtras(true);
        //noinspection unchecked
        this.callback.onNotification(context, (HashMap<String,String>)extras.getSerializable("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA"));
    }
}
