/*
 * Handles an asset_update event by merging one beacon's changes into the stream's shared list,
 * then passes that single beacon to every stream listener.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONObject;

class AssetUpdateListener implements Emitter.Listener {
    final TagStream stream;
    AssetUpdateListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        JSONObject json = (JSONObject) args[0];
        TagBeacon beacon = TagBeacon.fromUpdateJSON(json);
        if (beacon == null) return;
        ArrayList<TagBeacon> list = new ArrayList<TagBeacon>(1);
        synchronized (stream.beacons) {
            // Matching is by MAC. A known beacon is updated in place, so listeners holding that
            // object see the change. An unseen MAC is appended as a new beacon.
            int index = stream.beacons.indexOf(beacon);
            if (index >= 0) {
                beacon = stream.beacons.get(index);
                beacon.update(json);
            } else {
                stream.beacons.add(beacon);
            }
            list.add(beacon);
        }
        if (!stream.listeners.isEmpty() && !stream.beacons.isEmpty()) {
            for (TagStream.Listener listener : stream.listeners) {
                listener.onTagsUpdated(list);
            }
        }
    }
}
