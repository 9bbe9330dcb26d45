/*
 * On the server's authenticated event, marks the stream authenticated and sends a subscribe
 * message for each subscription not already subscribed.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class AuthenticatedListener implements Emitter.Listener {
    final TagStream stream;
    AuthenticatedListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        stream.authenticated.set(true);
        for (TagStream.Subscription s : stream.subscriptions) {
            s.subscribe(stream.socket);
        }
    }
}
