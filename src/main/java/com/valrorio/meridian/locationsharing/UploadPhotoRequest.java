/*
 * Uploads a photo as the current user's image with a Volley PUT to the sharing API, on a path that
 * Builder fills with LocationSharing's current user key. getBody decodes the image at photoUri,
 * scales it so its longer side is 500 pixels, compresses it to JPEG at quality 80 and wraps it as
 * one multipart part. getHeaders adds Basic auth from the same current user. Errors pass through
 * PhotoRequestErrorListener, which logs the server body before forwarding them, and success calls
 * listener with null.
 */
package com.valrorio.meridian.locationsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.MeridianRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

class UploadPhotoRequest extends Request {

    /**
     * Also used by PhotoRequestErrorListener to log error response bodies.
     */
    static final MeridianLogger logger = MeridianLogger.forTag("UploadPhotoRequest").andFeature(MeridianLogger.Feature.LOCATION_SHARING);

    String path;

    /**
     * deliverResponse calls it with null, so the parsed response string never reaches the caller.
     */
    MeridianRequest.Listener<String> listener;

    MeridianRequest.ErrorListener errorListener;

    private Uri photoUri;

    /**
     * getBody replaces this with a fresh instance on each call; getBodyContentType returns the
     * content type of whichever instance is current.
     */
    private MultipartBody bodyBuilder = new MultipartBody();

    private Context context;

    /**
     * Initial timeout 0 ms, 2 retries, backoff multiplier 1; one instance, so the retries count.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(0, 2, 1);


    /**
     * The URL joins the API base URI, /api/sharing and path; Volley gets errorListener wrapped in
     * PhotoRequestErrorListener, so the error body is logged before the caller sees the error.
     */
    public UploadPhotoRequest(Context context, String path, Uri photoUri, MeridianRequest.Listener<String> listener, MeridianRequest.ErrorListener errorListener) {
        super(Method.PUT, Meridian.getShared().getAPIBaseUri() + "/api/sharing" + path, new PhotoRequestErrorListener(errorListener));
        this.context = context;
        this.path = path;
        this.photoUri = photoUri;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Adds this request to the shared Meridian request queue and returns the same request.
     */
    public Request enqueue() {
        Meridian.getShared().getRequestQueue().add(this);
        return this;
    }

    @Override
    protected void deliverResponse(Object response) {
        if (listener != null) {
            listener.onResponse(null);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            bodyBuilder = new MultipartBody();

            bodyBuilder.writeFirstBoundary();

            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Example: a 2000x1500 photo gives max 2000 and factor 0.25, so the bitmap becomes
            // 500x375; a 400x300 photo gives factor 1.25 and is scaled up to the same 500x375.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
            // scale the longer side down to 500 pixels
            float max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float factor = 500 / max;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);



            ByteArrayInputStream jpegInput = new ByteArrayInputStream(jpeg.toByteArray());
            bodyBuilder.addPart("image_url", jpegInput, "image/jpg", true);

            bodyBuilder.writeLastBoundary();
            ByteArrayOutputStream body = new ByteArrayOutputStream();

            bodyBuilder.writeTo(body);
            return body.toByteArray();
        } catch (IOException e) {
            // A failure to read the image is logged, and null is returned as the body.
            logger.e("Error reading image");
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return bodyBuilder.getContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers = super.getHeaders();
        // Volley's base getHeaders returns an empty, unmodifiable map, so an empty or null result
        // is swapped for a HashMap before Authorization is put into it.
        if (headers == null || headers.isEmpty()) {
            headers = new HashMap<>();
        }
        // Basic auth from the current user's credentials, without the line break that would end the
        // header; a current user must be set when headers are built.
        headers.put("Authorization", "Basic " + Base64.encodeToString(LocationSharing.shared().getCurrentUser().getCredentials().getBytes(), Base64.NO_WRAP));
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.PUT;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body as UTF-8 and attaches the request's cache entry; on an encoding
            // error it logs and returns null.
            return Response.success(new String(response.data, "UTF-8"), getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            logger.e("Error parsing response", e);
        }
        return null;
    }

    /**
     * Collects the context, photo URI and listeners; build puts the current user's key in place of
     * $user_id in the path, so a current user must be set when build runs.
     */
    public static class Builder {
        Context context;
        Uri photoUri;

        MeridianRequest.Listener<String> listener;

        MeridianRequest.ErrorListener errorListener;

        public UploadPhotoRequest build() {
            String path = "/users/$user_id/image";
            path = path.replace("$user_id", LocationSharing.shared().getCurrentUser().getKey());
            return new UploadPhotoRequest(context, path, photoUri, listener, errorListener);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setErrorListener(MeridianRequest.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder setListener(MeridianRequest.Listener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }
    }
}
