/*
 * A serializable campaign, read from the server's JSON by fromJSON, which fills every field. There
 * are no setters, so a campaign changes only by being replaced with a newly read one. Its beacon
 * ids, signal threshold and cool-down feed CampaignCache.processBeacon and
 * CampaignData.canTrigger.
 */
package com.valrorio.meridian.campaigns;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A beacon campaign of an app: a notification that fires when a device comes near its enter
 * beacons, or leaves its exit beacons.
 */
public class Campaign implements Serializable {
    private static final long serialVersionUID = 0;

    private EditorKey key;
    private String title;
    private boolean active;
    private boolean onEnter;
    private List<String> enterBeacons;
    private List<String> exitBeacons;
    private int rssiThreshold;
    private long cooldownMillis;

    /**
     * Reads "id", "location", "title", "active", "on_enter", the beacon ids "enter_beacons" and
     * "exit_beacons", "rssi" (the signal at which a device counts as near, -75 dBm unless given)
     * and "cooldown" in seconds (0: once until reset).
     */
    public static Campaign fromJSON(JSONObject json) {
        Campaign campaign = new Campaign();
        // optString returns an empty string for a missing key.
        campaign.key = EditorKey.forCampaign(json.optString("id"), json.optString("location"));
        campaign.title = json.optString("title");
        // A campaign without "active" is inactive; one without "on_enter" fires on entering.
        campaign.active = json.optBoolean("active");
        campaign.onEnter = json.optBoolean("on_enter", true);
        campaign.enterBeacons = ids(json.optJSONArray("enter_beacons"));
        campaign.exitBeacons = ids(json.optJSONArray("exit_beacons"));
        campaign.rssiThreshold = json.optInt("rssi", -75);
        // Seconds become milliseconds: 30 becomes 30000, and a missing value becomes 0.
        campaign.cooldownMillis = json.optLong("cooldown") * 1000;
        return campaign;
    }

    private static List<String> ids(JSONArray json) {
        List<String> ids = new ArrayList<>();
        // A missing array gives an empty list, so a campaign never holds a null beacon list.
        for (int i = 0; json != null && i < json.length(); i++) {
            ids.add(json.optString(i));
        }
        return ids;
    }

    public EditorKey getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * @return true when the campaign fires on coming near its enter beacons, false when on leaving
     * its exit beacons.
     */
    public boolean getOnEnter() {
        return onEnter;
    }

    public List<String> getEnterBeacons() {
        return enterBeacons;
    }

    public List<String> getExitBeacons() {
        return exitBeacons;
    }

    int getRssiThreshold() {
        return rssiThreshold;
    }

    long getCooldownMillis() {
        return cooldownMillis;
    }
}
