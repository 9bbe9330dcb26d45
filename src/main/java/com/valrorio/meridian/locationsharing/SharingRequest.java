/*
 * Base for the sharing calls: every path gets the /api/sharing prefix, and a Basic Authorization
 * header is built from the user's email:password. The credentials are encoded as UTF-8 bytes, then
 * as Base64. Subclasses supply parse.
 */
package com.valrorio.meridian.locationsharing;

import android.util.Base64;

import com.valrorio.meridian.requests.MeridianJSONRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A location sharing call, under /api/sharing, signed in with a user's credentials (Basic
 * authentication) as they are when the request is made.
 */
abstract class SharingRequest<T> extends MeridianJSONRequest<T> {

    SharingRequest(int method, String path, JSONObject body, User user, Listener<T> listener, ErrorListener errorListener) {
        super(method, "/api/sharing" + path, body, listener, null, errorListener);
        // NO_WRAP keeps the Base64 on a single line, as a header value must be; the user passed in
        // must be non-null.
        setHeader("Authorization", "Basic " + Base64.encodeToString(
                user.getCredentials().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
