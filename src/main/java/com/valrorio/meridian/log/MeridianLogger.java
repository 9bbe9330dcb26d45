package com.valrorio.meridian.log;

import android.util.Log;

/**
 * Logs through android.util.Log under "Meridian", each line naming its feature and tag. Messages
 * with arguments are String.format patterns; a Throwable given as the last argument is logged with
 * its stack trace.
 */
public class MeridianLogger {

    public enum Feature {
        MAPS, DIRECTIONS, LOCATION_SHARING, TAGS, CAMPAIGNS
    }

    private static final String LOG_TAG = "Meridian";

    private final String tag;
    private final Feature feature;

    private MeridianLogger(String tag, Feature feature) {
        this.tag = tag;
        this.feature = feature;
    }

    public static MeridianLogger forTag(String tag) {
        return new MeridianLogger(tag, null);
    }

    public MeridianLogger andFeature(Feature feature) {
        return new MeridianLogger(tag, feature);
    }

    public void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public void wtf(String message, Throwable tr) {
        Log.wtf(LOG_TAG, prefix() + message, tr);
    }

    private void log(int priority, String message, Object... args) {
        String text = prefix() + (args.length == 0 ? message : String.format(message, args));
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            text += '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        Log.println(priority, LOG_TAG, text);
    }

    private String prefix() {
        return (feature == null ? "" : "[" + feature + "] ") + tag + ": ";
    }
}
