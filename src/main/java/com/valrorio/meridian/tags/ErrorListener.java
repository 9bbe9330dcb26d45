/*
 * Logs a warning on a socket error event and leaves the stream's state unchanged.
 */
package com.valrorio.meridian.tags;

import io.socket.emitter.Emitter;

class ErrorListener implements Emitter.Listener {
    final TagStream stream;
    ErrorListener(TagStream stream) {
        this.stream = stream;
    }
    @Override public void call(Object... args) {
        TagStream.logger.w("Error");
    }
}
