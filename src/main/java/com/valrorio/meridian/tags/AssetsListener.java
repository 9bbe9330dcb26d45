/*
 * Handles the assets event, which carries a full snapshot. The stream's beacon list is cleared and
 * rebuilt from the JSON array under its lock, then each listener gets a copy of the whole list.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AssetsListener implements Emitter.Listener {
    final TagStream stream;
    AssetsListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        synchronized (stream.beacons) {
            // The list is cleared even when the event has no array, so a missing or empty snapshot
            // leaves no beacons and, by the check below, no callback.
            stream.beacons.clear();
            if (args != null && args.length > 0 && args[0] != null) {
                JSONArray json = (JSONArray) args[0];
                for (int i = 0; i < json.length(); i++) {
                    try {
                        JSONObject obj = json.getJSONObject(i);
                        // Entries without a mac are dropped, and a malformed entry is logged and
                        // skipped without stopping the rest.
                        TagBeacon beacon = TagBeacon.fromJSON(obj);
                        if (beacon != null) stream.beacons.add(beacon);
                    } catch (JSONException e) {
                        TagStream.logger.e("JSON error", e);
                    }
                }
            }
        }
        if (!stream.listeners.isEmpty() && !stream.beacons.isEmpty()) {
            for (TagStream.Listener listener : stream.listeners) {
                listener.onTagsUpdated(new ArrayList<TagBeacon>(stream.beacons));
            }
        }
    }
}
