/*
 * On socket connect, sends an authenticate message for the stream's location unless the stream is
 * already authenticated. The server's reply is handled by the authenticated and unauthenticated
 * listeners.
 */
package com.valrorio.meridian.tags;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.internal.util.Strings;

import io.socket.emitter.Emitter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConnectListener implements Emitter.Listener {
    final TagStream stream;

    ConnectListener(TagStream stream) {
        this.stream = stream;
    }

    @Override
    public void call(Object... args) {
        if (!stream.authenticated.get()) {
            try {
                JSONObject json = new JSONObject();
                json.put("locationID", stream.key.getId());
                Map<String, String> customHeaders = Meridian.getShared().getCustomHttpHeaders();
                // Without custom HTTP headers, the editor token goes at the top level as token.
                // With them, the credentials are nested under authentication and built from those
                // headers.
                if (customHeaders == null) {
                    String token = Meridian.getShared().getEditorToken();
                    json.put("token", token);
                } else {
                    JSONObject auth = new JSONObject();
                    // For example, "Bearer abc" is sent as token "abc". Without an Authorization
                    // header, the editor token is sent.
                    String authorization = customHeaders.get("Authorization");
                    auth.put("token", authorization == null ? Meridian.getShared().getEditorToken() : authorization.replace("Bearer ", ""));
                    // org.json's put removes the key when the value is null, so a missing
                    // User-Type or User-Email header leaves that field out.
                    auth.put("user_type", customHeaders.get("User-Type"));
                    auth.put("user_email", customHeaders.get("User-Email"));
                    // user_domain is added only when its header is non-empty.
                    if (!Strings.isNullOrEmpty(customHeaders.get("User-Domain"))) {
                        auth.put("user_domain", customHeaders.get("User-Domain"));
                    }
                    json.put("authentication", auth);
                }
                stream.socket.emit("authenticate", json);
            } catch (JSONException e) {
                TagStream.logger.wtf("Should never have happened", e);
            }
        }
    }
}
