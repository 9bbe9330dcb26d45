/*
 * On the server's unauthenticated event, clears the authenticated flag and resets each
 * subscription's subscribed flag, so a later authenticate-and-subscribe round sends them again.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class UnauthenticatedListener implements Emitter.Listener {

    final TagStream stream;

    UnauthenticatedListener(TagStream stream) {
        this.stream = stream;
    }

    @Override
    public void call(Object... args) {
        TagStream.logger.d("unauthenticated");
        stream.authenticated.set(false);
        for (TagStream.Subscription s : stream.subscriptions) {
            s.unsubscribe();
        }
    }
}
