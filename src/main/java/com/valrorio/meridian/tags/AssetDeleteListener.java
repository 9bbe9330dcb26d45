/*
 * Handles an asset_delete event. It parses the payload into a beacon keyed by its MAC, removes the
 * matching beacon from the stream's shared list under its lock, and reports the removal to every
 * registered stream listener.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONObject;

class AssetDeleteListener implements Emitter.Listener {
    final TagStream stream;
    AssetDeleteListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        JSONObject json = (JSONObject) args[0];
        TagBeacon proto = TagBeacon.fromUpdateJSON(json);
        if (proto == null) return;
        final TagBeacon beacon;
        synchronized (stream.beacons) {
            // Equality is by MAC alone, so indexOf finds the stored instance, and listeners
            // receive that fully populated object. An unknown MAC still notifies them, with the
            // parsed payload.
            int index = stream.beacons.indexOf(proto);
            if (index >= 0) {
                beacon = stream.beacons.get(index);
                stream.beacons.remove(index);
            } else {
                beacon = proto;
            }
        }
        if (!stream.listeners.isEmpty()) {
            ArrayList<TagBeacon> list = new ArrayList<TagBeacon>(1);
            list.add(beacon);
            for (TagStream.Listener listener : stream.listeners) {
                listener.onTagsRemoved(list);
            }
        }
    }
}
