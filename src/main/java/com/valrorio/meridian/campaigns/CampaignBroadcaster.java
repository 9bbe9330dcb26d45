/*
 * Builds campaign broadcast intents and delivers them to the app's own receivers, optionally
 * reporting back through a CampaignCallback. Both senders set the action, the package category and
 * the package restriction, then choose a delivery path by platform level: from Android O on,
 * sendToReceivers resolves the matching receivers and sends one explicit copy to each, while older
 * platforms get a single broadcast. When a callback is given, the broadcast is ordered, so the
 * callback runs from a result receiver after the receivers have had their turn and reads the
 * result extras they left.
 */
package com.valrorio.meridian.campaigns;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.Map;

/**
 * Sends campaign broadcasts. The category is the app's package name, and the intent is limited to
 * that package, so only the app's own receivers declaring that category match.
 */
class CampaignBroadcaster
{
    /**
     * Implemented by CampaignTriggerCallback, which forwards the returned user data to
     * CampaignInfo.
     */
    interface CampaignCallback
    {
        void onNotification(Context context, Map<String,String> userData);
    }

    /**
     * With a callback, each matching receiver gets its own ordered broadcast and its own result
     * receiver, so the callback runs once per receiver; with no matching receivers it never runs.
     */
    private static void sendToReceivers( final Context context, final Intent intent, final CampaignCallback callback )
    {
        List<ResolveInfo> receivers;
        PackageManager pm = context.getPackageManager();

        // Sends a copy of the intent explicitly addressed to every receiver that matches it.
        receivers = pm.queryBroadcastReceivers(intent, 0);

        for (ResolveInfo info : receivers)
        {
            Intent compIntent = new Intent(intent);
            compIntent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));

            if (callback == null)
            {
                context.sendBroadcast(compIntent);
            }
            else
            {
                context.sendOrderedBroadcast(compIntent, null, new ComponentCampaignReceiver(callback), null, 29837456, null, null);
            }
        }
    }

    static void sendCampaignIdBroadcast( final Context context, final String campaignId, final CampaignCallback callback )
    {
        final Intent intent = new Intent("com.valrorio.meridian.CAMPAIGNS_BROADCAST");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_CAMPAIGNID", campaignId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendToReceivers(context, intent, callback);
        } else {
            // Here one ordered broadcast covers all receivers, and its result receiver runs once
            // after the last of them, even when no receiver matched.
            context.sendOrderedBroadcast(intent, null, new OrderedCampaignReceiver(callback), null, 29837456, null, null);
        }
    }

    static void sendNotificationBroadcast( final Context context, final String appId, final String campaignId, final String title, final String message, final String userData, final String customData )
    {
        final Intent intent = new Intent("com.valrorio.meridian.CAMPAIGNS_BROADCAST");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        // A null or empty string leaves its extra out entirely instead of storing an empty value.
        if (appId != null && appId.length() > 0) intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_APPID", appId);
        if (campaignId != null && campaignId.length() > 0) intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_CAMPAIGNID", campaignId);
        if (title != null && title.length() > 0) intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_TITLE", title);
        if (message != null && message.length() > 0) intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_MESSAGE", message);
        if (userData != null && userData.length() > 0) intent.putExtra("com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA", userData);
        if (customData != null && customData.length() > 0) intent.putExtra("com.valrorio.meridian.NOTIFICATION_CUSTOM_EXTRA", customData);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // No callback is passed, so sendToReceivers uses plain unordered sends for each
            // receiver.
            sendToReceivers(context, intent, null);
        } else {
            context.sendBroadcast(intent);
        }
    }
}
