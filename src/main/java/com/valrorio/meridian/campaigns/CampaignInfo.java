/*
 * Tracks one app's campaigns through a trigger. trigger marks a campaign pending and asks the
 * app's receivers for user data, and handleTriggerResult then sends the trigger request, whose
 * listeners get the outcome. Each campaign's state lives in a CampaignData entry, which
 * setCampaigns keeps across refreshes, and reset clears every trigger. The entries sit in a
 * copy-on-write list and the pending ids in a synchronized set.
 */
package com.valrorio.meridian.campaigns;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Proximity;
import com.valrorio.meridian.log.CampaignLogAdapter;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.CampaignTriggerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The campaigns of one app and how far each has got: a campaign that a beacon triggers is pending
 * while the app's receivers and then the server are asked, and triggered once the server lets it
 * fire, until it is reset or its cool-down has passed.
 */
class CampaignInfo implements Serializable {
    private static final long serialVersionUID = 0;

    /**
     * Shared with CampaignCache, which logs through it as well.
     */
    static final MeridianLogger LOG = MeridianLogger.forTag("CampaignInfo").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    /**
     * How a scan session listens, and how long it goes on without anything triggering. A session
     * that times out moves on to the next state; the last one stays.
     */
    enum UpdateCheckState {
        LOW_LATENCY(10, ScanSettings.SCAN_MODE_LOW_LATENCY),
        CONTINUOUS(30, ScanSettings.SCAN_MODE_BALANCED);

        final long timeoutNanos;
        final int scanMode;

        UpdateCheckState(long timeoutSeconds, int scanMode) {
            // Kept in nanoseconds: 10 seconds becomes 10,000,000,000.
            this.timeoutNanos = TimeUnit.SECONDS.toNanos(timeoutSeconds);
            this.scanMode = scanMode;
        }

        UpdateCheckState next() {
            // Clamped to the last state: LOW_LATENCY gives CONTINUOUS, and CONTINUOUS gives
            // itself.
            return values()[Math.min(ordinal() + 1, values().length - 1)];
        }
    }

    /**
     * One campaign, with its trigger state and the notification of its last trigger.
     */
    static class CampaignData implements Serializable {
        private static final long serialVersionUID = 0;

        final String id;
        final String appId;
        Campaign campaign;
        boolean triggered;
        long triggeredAt;
        /**
         * The transient fields hold the last server answer and the user data; after the caches are
         * read back they are false or null until the next trigger.
         */
        private transient boolean valid;
        private transient String title;
        private transient String message;
        private transient String customData;
        transient String userData;

        CampaignData(Campaign campaign) {
            this.campaign = campaign;
            // Both ids come from the campaign's key: its own id, and the id of its parent, the
            // app.
            this.id = campaign.getKey().getId();
            this.appId = campaign.getKey().getParent().getId();
        }

        /**
         * Takes the server's answer to a trigger.
         */
        void updateFromJson(JSONObject json) {
            valid = json.optBoolean("valid");
            // Falls back to the campaign's own title when the answer has none.
            title = json.optString("title", campaign.getTitle());
            // isNull is true for a missing key or a JSON null, so either gives null rather than a
            // string.
            message = json.isNull("message") ? null : json.optString("message");
            customData = json.isNull("custom_data") ? null : json.optString("custom_data");
        }

        boolean isValid() {
            return valid;
        }

        /**
         * Sends the campaign's notification to the app.
         */
        void trigger(Context context) {
            CampaignBroadcaster.sendNotificationBroadcast(context, appId, id, title, message, userData, customData);
        }

        void markTriggered() {
            triggered = true;
            triggeredAt = System.currentTimeMillis();
            // Records the time that canTrigger's cool-down counts from.
            CampaignLogAdapter.getShared().logTrigger(id);
        }

        /**
         * @return true when the campaign is active and has not fired, or fired longer ago than its
         * cool-down.
         */
        boolean canTrigger() {
            // && binds tighter than ||. With a 60000 ms cool-down, a campaign fired at t is
            // blocked until t + 60000; with a cool-down of 0, a fired campaign stays blocked until
            // reset.
            return campaign.isActive() && (!triggered || campaign.getCooldownMillis() > 0
                    && System.currentTimeMillis() - triggeredAt >= campaign.getCooldownMillis());
        }
    }

    final EditorKey appKey;
    /**
     * Iterators over a copy-on-write list see a snapshot, so setCampaigns can remove entries while
     * looping over them.
     */
    final List<CampaignData> campaigns = new CopyOnWriteArrayList<>();
    final Set<String> pendingSet = Collections.synchronizedSet(new HashSet<>());

    CampaignInfo(EditorKey appKey) {
        this.appKey = appKey;
    }

    /**
     * Takes the app's campaigns as the server now has them, keeping the state of those it had.
     */
    void setCampaigns(List<Campaign> list) {
        for (CampaignData data : campaigns) {
            if (list.stream().noneMatch(c -> c.getKey().getId().equals(data.id))) {
                campaigns.remove(data);
            }
        }
        // Holding A and B and receiving B and C, A is removed above, B gets the new Campaign but
        // keeps its triggered state, and C is added fresh.
        for (Campaign campaign : list) {
            CampaignData data = campaigns.stream().filter(d -> d.id.equals(campaign.getKey().getId())).findFirst().orElse(null);
            if (data == null) {
                campaigns.add(new CampaignData(campaign));
            } else {
                data.campaign = campaign;
            }
        }
    }

    /**
     * Starts a trigger: the campaign is pending while the app's receivers are asked for their
     * user data.
     */
    void trigger(Context context, CampaignData data, Proximity.TriggerState triggerState) {
        // Marked before the broadcast, so processBeacon skips this campaign while its answer is
        // awaited.
        pendingSet.add(data.id);
        CampaignBroadcaster.sendCampaignIdBroadcast(context, data.id,
                new CampaignTriggerCallback(this, data, data.id, triggerState, pendingSet));
    }

    /**
     * Asks the server to let the campaign fire, once the app's receivers have given their user
     * data.
     */
    void handleTriggerResult(Context context, CampaignData data, String campaignId, Proximity.TriggerState triggerState,
                             Map<String, String> userData, Set pendingSet) {
        // Kept as a JSON string for the notification sent when the campaign fires.
        data.userData = userData == null ? null : new JSONObject(userData).toString();
        try {
            new CampaignTriggerRequest.Builder()
                    .setAppKey(appKey)
                    .setCampaignId(campaignId)
                    .setTrigger(triggerState.name(), userData)
                    .setListener(new CampaignResponseListener(this, data, context, pendingSet))
                    .setErrorListener(new CampaignErrorListener(this, data))
                    .build()
                    .sendRequest();
        } catch (JSONException e) {
            // With this error, no request goes out.
            LOG.e("Error Requesting Campaign %s trigger!", campaignId, e);
        }
    }

    /**
     * Forgets every trigger, as after the server's reset.
     */
    void reset() {
        for (CampaignData data : campaigns) {
            // triggeredAt is kept, but once triggered is false, canTrigger no longer looks at it.
            data.triggered = false;
        }
        pendingSet.clear();
    }
}
