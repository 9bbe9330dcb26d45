/*
 * Serializes the first Report given to execute, posts it over HttpURLConnection and hands the
 * outcome to a Listener on the main thread. doInBackground never throws: it returns null on
 * success or the exception that stopped it, and onPostExecute picks onSent or onError from that
 * value.
 */
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.Meridian;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a problem report to the server: a POST of its JSON to /api/reports under Meridian's API
 * base URI, with Meridian's custom headers.
 */
public class SendReportTask extends AsyncTask<Report, Void, Exception> {

    public interface Listener {
        void onSent();
        void onError(Exception e);
    }

    private final Listener listener;

    public SendReportTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Exception doInBackground(Report... reports) {
        try {
            // Only reports[0] is sent, and the body is built before any connection opens, so a
            // JSON failure opens none.
            byte[] body = reports[0].toJSON().toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(Meridian.getShared().getAPIBaseUri() + "/api/reports").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                Map<String, String> headers = Meridian.getShared().getCustomHttpHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        // These are set after Content-Type, so a custom header with that name
                        // replaces it.
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                // getResponseCode waits for the answer. Any 2xx code, such as 200 or 204, counts
                // as sent, while 404 gives 404 / 100 = 4 and an IOException naming the code.
                int status = connection.getResponseCode();
                return status / 100 == 2 ? null : new IOException("The server answered " + status);
            } finally {
                // Runs whether the write or read succeeded or threw, and before the catch below
                // turns an error into the result.
                connection.disconnect();
            }
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (error == null) {
            listener.onSent();
        } else {
            listener.onError(error);
        }
    }
}
