/*
 * Runs the service's HTTP requests one at a time on a single worker thread, and hands each result
 * back on the main thread through ServiceRuntime's handler. requestIpLocation and post take their
 * address from the current configuration, so setConfig must run before either of them. The enabled
 * flag is checked only when a request is queued, so a request queued before disabling still runs.
 */
package com.microsoft.azure.engagement.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service's HTTP calls, one after the other on a thread of their own; each answer reaches its
 * callback on the main thread. While disabled, nothing is sent.
 */
class HttpClient {

    interface ResponseCallback {
        void onResponse(HttpResponse response);
    }

    /**
     * An answer: its body, the body as JSON when it is a JSON object, or the error that stood in
     * its way.
     */
    static class HttpResponse {
        /**
         * Set on a failed connection or read, or on an HTTP status of 400 or more; in the status
         * case the body is still read.
         */
        Throwable error;
        JSONObject json;
        String body;
    }

    /**
     * A single worker, so requests run in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean enabled = true;
    private volatile ServiceConfig config;

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setConfig(ServiceConfig config) {
        this.config = config;
    }

    /**
     * Asks the configuration's lookup address for the country of the device's IP address.
     */
    void requestIpLocation(ResponseCallback callback) {
        request("GET", config.getCountryLookupUrl(), null, callback);
    }

    /**
     * Posts a report to the configuration's analytics address.
     */
    void post(JSONObject body, ResponseCallback callback) {
        request("POST", config.getEndpoint(), body, callback);
    }

    private void request(String method, String url, JSONObject body, ResponseCallback callback) {
        if (!enabled) {
            return;
        }
        executor.execute(() -> {
            HttpResponse response = new HttpResponse();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                // From status 400 up, the body is on the error stream, which may be null; the loop
                // below then reads nothing and the body stays empty.
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    response.body = bytes.toString("UTF-8");
                }
                // An error status keeps its body, and its JSON when the body parses, so callers
                // can still read what the server sent.
                if (status >= 400) {
                    response.error = new IOException("HTTP " + status + " from " + url);
                }
                // A body that is not a JSON object, such as "OK", leaves json null and sets no
                // error; an IOException above skips this line and leaves both body and json null.
                response.json = new JSONObject(response.body);
            } catch (IOException e) {
                response.error = e;
            } catch (JSONException e) {
                response.json = null;
            }
            // Relies on ServiceRuntime.init having run, because the handler comes from there.
            ServiceRuntime.getHandler().post(() -> callback.onResponse(response));
        });
    }
}
