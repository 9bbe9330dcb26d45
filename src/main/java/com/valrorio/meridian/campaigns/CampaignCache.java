/*
 * Keeps one app's campaign info and the set of beacons the device is near, and stores the caches
 * of all apps in one serialized file in the app's files directory. loadCaches reads them,
 * processBeacon handles each beacon seen and starts triggers through CampaignInfo, and
 * saveSessionCaches stores a session's copy back. The synchronized static methods share a write
 * count, which shows whether another write replaced the stored caches while a session held its
 * copy.
 */
package com.valrorio.meridian.campaigns;

import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.Beacon;
import com.valrorio.meridian.location.Proximity;
import com.valrorio.meridian.requests.CampaignInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * What the device keeps of one monitored app's campaigns: the campaigns, their triggers and the
 * beacons the device is near. The caches of all monitored apps are stored together, by app id.
 */
class CampaignCache implements Serializable {
    private static final long serialVersionUID = 0;

    private static final String FILE = "Meridian.CampaignCaches";
    private static final long REFRESH_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * What a beacon did to the campaigns: nothing, came in reach of an active campaign that does
     * not fire (yet), or fired one.
     */
    enum TriggeredState {
        NOT_TRIGGERED,
        ACTIVE_NOT_TRIGGERED,
        TRIGGERED
    }

    /** How many times the caches were stored, in this process. */
    private static int writes;

    final CampaignInfo info;
    /** The campaign and beacon ids ("campaign/beacon") whose beacon the device is near. */
    private final Set<String> near = new HashSet<>();
    /**
     * Serialized with the cache, so the five-minute wait also holds across restarts.
     */
    private long refreshedAt;
    /** The count of writes when this copy was read or stored; behind the count, it is stale. */
    private transient int writesSeen;

    CampaignCache(EditorKey appKey) {
        info = new CampaignInfo(appKey);
    }

    @SuppressWarnings("unchecked")
    static synchronized HashMap<String, CampaignCache> loadCaches(Context context) {
        File file = new File(context.getFilesDir(), FILE);
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                HashMap<String, CampaignCache> caches = (HashMap<String, CampaignCache>) in.readObject();
                for (CampaignCache cache : caches.values()) {
                    // writesSeen is transient and reads back as 0, so it is set here to the
                    // current count; a freshly read copy is never stale.
                    cache.writesSeen = writes;
                }
                return caches;
            } catch (IOException | ClassNotFoundException e) {
                CampaignInfo.LOG.e("Could not read the campaign caches", e);
            }
        }
        return new HashMap<>();
    }

    /**
     * Stores the caches of a scan session that ended, unless the stored ones were written since
     * the session read them (a reset, a clear, an app newly monitored): then that write holds, and
     * the next session goes on with the stored caches.
     *
     * @return the caches for the next session.
     */
    static synchronized HashMap<String, CampaignCache> saveSessionCaches(Context context, HashMap<String, CampaignCache> caches) {
        for (CampaignCache cache : caches.values()) {
            // A session reads at count 3, then a reset stores the caches and makes the count 4; at
            // the end of the session 3 differs from 4, so the session's changes are dropped and
            // the stored caches are read back.
            if (cache.writesSeen != writes) {
                return loadCaches(context);
            }
        }
        saveCaches(context, caches);
        return caches;
    }

    /**
     * Stores the caches; null deletes them all.
     */
    static synchronized void saveCaches(Context context, HashMap<String, CampaignCache> caches) {
        File file = new File(context.getFilesDir(), FILE);
        // Counted even for a delete, so every copy read before it becomes stale.
        writes++;
        if (caches == null) {
            file.delete();
            return;
        }
        for (CampaignCache cache : caches.values()) {
            // Set before the write, so the copies kept in memory match the new count.
            cache.writesSeen = writes;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(caches);
        } catch (IOException e) {
            CampaignInfo.LOG.e("Could not store the campaign caches", e);
        }
    }

    void reset() {
        info.reset();
        // The near set is cleared too, so a beacon still in reach counts as newly entered on its
        // next sighting.
        near.clear();
    }

    /**
     * Asks the server for the app's campaigns, unless it was asked lately and force is false.
     */
    void refresh(Context context, boolean force) {
        // After a refresh at time t, a call at t + 299999 without force returns here; refreshedAt
        // is set before sending, so a request that fails also waits five minutes.
        if (!force && System.currentTimeMillis() - refreshedAt < REFRESH_MILLIS) {
            return;
        }
        refreshedAt = System.currentTimeMillis();
        new CampaignInfoRequest.Builder()
                .setAppKey(info.appKey)
                .setListener(new CampaignPages())
                .setErrorListener(e -> CampaignInfo.LOG.e("Could not load the campaigns of %s", info.appKey.getId(), e))
                .build()
                .sendRequest();
    }

    /**
     * A campaign fires when the device comes near one of its enter beacons, or leaves one of its
     * exit beacons, and it may fire.
     */
    TriggeredState processBeacon(Context context, Beacon beacon, int rssi) {
        TriggeredState result = TriggeredState.NOT_TRIGGERED;
        for (CampaignInfo.CampaignData data : info.campaigns) {
            Campaign campaign = data.campaign;
            List<String> beacons = campaign.getOnEnter() ? campaign.getEnterBeacons() : campaign.getExitBeacons();
            // Only the beacon list for the campaign's direction is checked, so an enter campaign
            // ignores its exit beacons.
            if (!campaign.isActive() || !beacons.contains(beacon.getId())) {
                continue;
            }
            Proximity.TriggerState state = Proximity.forRssi(rssi, campaign.getRssiThreshold());
            // The near set is updated before the checks below, so it stays current even for a
            // pending or cooling campaign. On ENTER, add returns false when the pair was already
            // present, so wasNear is true; any other state removes the pair, and wasNear tells
            // whether it was there.
            boolean wasNear = state == Proximity.TriggerState.ENTER
                    ? !near.add(data.id + "/" + beacon.getId()) : near.remove(data.id + "/" + beacon.getId());
            // A campaign skipped here leaves the result as it was.
            if (!data.canTrigger() || info.pendingSet.contains(data.id)) {
                continue;
            }
            // An enter campaign fires only on the first ENTER sighting; a second ENTER finds the
            // pair already present and gives ACTIVE_NOT_TRIGGERED. An exit campaign fires on
            // leaving after it was near.
            boolean fires = campaign.getOnEnter() ? state == Proximity.TriggerState.ENTER && !wasNear
                    : state == Proximity.TriggerState.EXIT && wasNear;
            if (fires) {
                info.trigger(context, data, state);
                result = TriggeredState.TRIGGERED;
            } else if (result == TriggeredState.NOT_TRIGGERED) {
                result = TriggeredState.ACTIVE_NOT_TRIGGERED;
            }
        }
        return result;
    }

    /**
     * Gathers the pages of campaigns, and hands them to the app's info once all are in.
     */
    class CampaignPages implements MeridianRequest.PageListener<JSONObject> {
        /**
         * Grows across the pages of one request and is handed over whole, so setCampaigns drops
         * any campaign that is on no page.
         */
        final List<Campaign> campaigns = new ArrayList<>();

        @Override
        public void onResponse(JSONObject page) {
            JSONArray results = page.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                campaigns.add(Campaign.fromJSON(results.optJSONObject(i)));
            }
        }

        @Override
        public void onComplete() {
            info.setCampaigns(campaigns);
        }
    }
}
