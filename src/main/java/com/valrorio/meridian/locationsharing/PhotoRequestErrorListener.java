/*
 * Adapts Volley errors for UploadPhotoRequest to a MeridianRequest.ErrorListener. When the error
 * carries a response body, that body is logged as a string decoded with the platform default
 * charset. The VolleyError is then forwarded to the wrapped listener if one was given.
 */
package com.valrorio.meridian.locationsharing;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrorio.meridian.requests.MeridianRequest;

class PhotoRequestErrorListener implements Response.ErrorListener {

    final MeridianRequest.ErrorListener listener;

    PhotoRequestErrorListener(MeridianRequest.ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            UploadPhotoRequest.logger.e("Error: %s", new String(networkResponse.data));
        }
        if (listener != null) {
            listener.onError(error);
        }
    }
}
