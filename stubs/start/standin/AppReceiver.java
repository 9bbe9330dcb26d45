/*
 * Replaces the receiver that Robolectric registered from the manifest with one registered at
 * runtime, not exported, filtered on the app's package as its category. It records each intent
 * instead of forwarding it, and treats a null title as a query for user data.
 */
package standin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valrorio.meridian.campaigns.CampaignBroadcastReceiver;

import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app's managed campaign receiver (Meridian.Droid.CampaignReceiver, whose Java
 * peer cyvevik.CampaignReceiver only forwards to managed code): it answers a campaign id's
 * broadcast with the user data it was given, and keeps each notification it gets.
 */
public final class AppReceiver extends CampaignBroadcastReceiver {

    static final String USER_DATA = "com.valrorio.meridian.CAMPAIGNS_NOTIFICATION_USER_DATA";

    private final Map<String, String> userData;
    public final List<Intent> queries = new CopyOnWriteArrayList<>();
    public final List<Intent> notifications = new CopyOnWriteArrayList<>();

    private AppReceiver(Map<String, String> userData) {
        this.userData = userData;
    }

    /**
     * Takes the place of the peer that Robolectric registered from the manifest, with the same
     * filter.
     */
    public static AppReceiver install(Application app, Map<String, String> userData) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getName().equals("cyvevik.CampaignReceiver")
                    || wrapper.broadcastReceiver instanceof AppReceiver) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        AppReceiver receiver = new AppReceiver(userData);
        IntentFilter filter = new IntentFilter("com.valrorio.meridian.CAMPAIGNS_BROADCAST");
        filter.addCategory(app.getPackageName());
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent, String title, String message) {
        if (title == null) {
            queries.add(intent);
            if (isOrderedBroadcast()) {
                getResultExtras(true).putSerializable(USER_DATA, new HashMap<>(userData));
            }
        } else {
            notifications.add(intent);
        }
    }
}
