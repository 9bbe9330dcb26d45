/*
 * Logs each reconnect attempt at debug level; it changes no stream state and sends nothing.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class ReconnectAttemptListener implements Emitter.Listener {
    final TagStream stream;
    ReconnectAttemptListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        TagStream.logger.d("Reconnect attempt");
    }
}
