/*
 * Logs a successful reconnect at debug level and changes no stream state.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class ReconnectListener implements Emitter.Listener {
    final TagStream stream;
    ReconnectListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        TagStream.logger.d("Reconnected");
    }
}
