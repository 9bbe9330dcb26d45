/*
 * Joins the logger's recent lines on a background thread and gives the text to a Listener on the
 * main thread, after one progress message.
 */
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.log.MeridianLogger;

/**
 * Collects the SDK's recent log for a problem report, a line each.
 */
public class CollectLogTask extends AsyncTask<Void, String, StringBuilder> {

    public interface Listener {
        void onProgress(String value);
        void onResult(String result);
    }

    private final Listener listener;

    public CollectLogTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected StringBuilder doInBackground(Void... params) {
        publishProgress("Collecting the log...");
        StringBuilder log = new StringBuilder();
        for (String line : MeridianLogger.getRecentLines()) {
            // Every line, the last one too, ends in a newline; with no recent lines the result is
            // the empty string.
            log.append(line).append('\n');
        }
        return log;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
        // The builder becomes a String here, on the main thread.
        listener.onResult(result.toString());
    }
}
