/*
 * Turns each campaign broadcast into a call that already carries the notification's title and
 * message, read from the intent's extras, so subclasses implement only the four-argument
 * onReceive.
 */
package com.valrorio.meridian.campaigns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of its campaigns, declared in its manifest for the action
 * com.valrorio.meridian.CAMPAIGNS_BROADCAST and the app's package as category. It gets two
 * broadcasts: when a campaign triggers, an ordered one with only the campaign id, in answer to
 * which it may put its user data for the campaign, a HashMap of strings, into the result extras
 * under com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA; and when the campaign fires, its
 * notification, with its title and message.
 */
public abstract class CampaignBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null for a missing extra, so the campaign id's broadcast arrives
        // here with a null title.
        onReceive(context, intent, intent.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_TITLE"),
                intent.getStringExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_MESSAGE"));
    }

    /**
     * @param title the notification's title, null for the campaign id's broadcast.
     * @param message the notification's message, null when it has none.
     */
    public abstract void onReceive(Context context, Intent intent, String title, String message);
}
