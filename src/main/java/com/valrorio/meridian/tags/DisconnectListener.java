/*
 * On disconnect, clears the authenticated flag and resets every subscription's subscribed flag, so
 * the next connection re-authenticates and resubscribes them all.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class DisconnectListener implements Emitter.Listener {
    final TagStream stream;

    DisconnectListener(TagStream stream) {
        this.stream = stream;
    }

    @Override
    public void call(Object... args) {
        TagStream.logger.d("Disconnected");
        stream.authenticated.set(false);
        for (TagStream.Subscription s : stream.subscriptions) {
            s.unsubscribe();
        }
    }
}
