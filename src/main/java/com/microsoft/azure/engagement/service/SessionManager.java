/*
 * Queues typed, timestamped reports and posts them through HttpClient in the order they were made,
 * stamping each with the app id as it is sent. A flush follows every change. It sends nothing
 * until the device is connected, a configuration is set and the client is enabled, and until then
 * reports wait in the list.
 */
package com.microsoft.azure.engagement.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the analytics reports of the sessions to the configuration's address, in order, while the
 * device is connected; until then they wait. Each new connection is reported, numbered.
 */
class SessionManager {

    private static final String TAG = "engagement-session";

    private final HttpClient httpClient;
    /**
     * Reports not yet sent, oldest first.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private ServiceConfig config;
    private boolean connected;
    private int connections;

    SessionManager(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    void configure(ServiceConfig config) {
        this.config = config;
        httpClient.setConfig(config);
        flush();
    }

    /**
     * A change from disconnected to connected is a new connection.
     */
    void setConnected(boolean connected) {
        // Going from false to true makes connection 1, which is not reported; after a drop, the
        // next true makes connection 2 and reports {number: 2}. Going from true to true is no new
        // connection.
        boolean newConnection = connected && !this.connected;
        this.connected = connected;
        if (newConnection) {
            connections++;
            if (connections > 1) {
                report("connection", new JSONObject(Map.of("number", connections)));
            }
        }
        flush();
    }

    /**
     * Queues a report of the given type, and sends what waits if it can.
     */
    void report(String type, JSONObject data) {
        try {
            pending.add(new JSONObject().put("type", type).put("time", System.currentTimeMillis()).put("data", data));
        } catch (JSONException e) {
            Logger.exception(TAG, "Cannot make the report " + type, e);
        }
        flush();
    }

    void close() {
        flush();
        // Anything that could not be sent is dropped.
        pending.clear();
    }

    private void flush() {
        if (!connected || config == null || !httpClient.isEnabled()) {
            return;
        }
        for (JSONObject report : pending) {
            try {
                // The app id is stamped at send time, so reports queued before configure still get
                // it.
                report.put("appId", config.getAppId());
            } catch (JSONException e) {
                Logger.exception(TAG, "Cannot address the report", e);
            }
            // A failed post is only logged: the report has already left the list and is not queued
            // again.
            httpClient.post(report, response -> {
                if (response.error != null) {
                    Logger.exception(TAG, "Report not sent", response.error);
                }
            });
        }
        pending.clear();
    }
}
