/*
 * Records, in memory, when each campaign id last fired, and formats that time for display. A
 * single shared instance backs both calls, and the concurrent map lets triggers and reads come
 * from different threads.
 */
package com.valrorio.meridian.log;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps when each campaign last fired on this device, for the debug screens.
 */
public class CampaignLogAdapter {

    private static final CampaignLogAdapter shared = new CampaignLogAdapter();

    private final Map<String, Long> lastTriggered = new ConcurrentHashMap<>();

    public static CampaignLogAdapter getShared() {
        return shared;
    }

    /**
     * Records that a campaign fired now.
     */
    public void logTrigger(String campaignId) {
        // A later trigger overwrites the earlier time; ids are never removed here.
        lastTriggered.put(campaignId, System.currentTimeMillis());
    }

    /**
     * @return when the campaign last fired, as a date and time, or "Never".
     */
    public String getLastTriggeredStringForCampaign(String campaignId) {
        Long time = lastTriggered.get(campaignId);
        // Formats with the device's default locale and time zone at the moment of the call.
        return time == null ? "Never" : DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
