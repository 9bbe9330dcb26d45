/*
 * Result receiver for the single ordered campaign broadcast sent before Android O; it runs after
 * all receivers and forwards the user data map from the result extras to the callback.
 */
package com.valrorio.meridian.campaigns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

final class OrderedCampaignReceiver extends BroadcastReceiver
{
	final CampaignBroadcaster.CampaignCallback callback;

    OrderedCampaignReceiver( CampaignBroadcaster.CampaignCallback callback )
    {
	    this.callback = callback;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // getResultExtras(true) creates an empty bundle if none was set, so a missing map arrives
        // as null instead of failing here.
        final Bundle extras = getResultExtras(true);
        //noinspection unchecked
        this.callback.onNotification(context, (HashMap<String,String>)extras.getSerializable("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA"));
    }
}
