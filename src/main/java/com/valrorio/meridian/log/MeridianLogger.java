/*
 * A logger is an immutable pair of a tag and an optional feature; forTag and andFeature make new
 * instances rather than changing one. Every call writes to logcat and to a static ring of recent
 * lines. All loggers share that ring, which is guarded by the class lock.
 */
package com.valrorio.meridian.log;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs through android.util.Log under "Meridian", each line naming its feature and tag. Messages
 * with arguments are String.format patterns; a Throwable given as the last argument is logged with
 * its stack trace. The last lines logged are kept for problem reports.
 */
public class MeridianLogger {

    public enum Feature {
        MAPS, DIRECTIONS, LOCATION_SHARING, TAGS, CAMPAIGNS
    }

    private static final String LOG_TAG = "Meridian";
    /**
     * Cap on the kept lines; at the cap, the oldest line is dropped before a new one is added.
     */
    private static final int RECENT_LINES = 500;
    private static final ArrayDeque<String> recentLines = new ArrayDeque<>();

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
        // Returns a new logger; the receiver keeps its own feature.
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
        // Kept with the stack trace appended, under Log.ASSERT, just as log keeps a trailing
        // Throwable.
        keep(Log.ASSERT, prefix() + message + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * @return the last lines logged, oldest first, each led by its priority's letter.
     */
    public static synchronized List<String> getRecentLines() {
        // Copies under the class lock, so callers can iterate while others keep logging.
        return new ArrayList<>(recentLines);
    }

    private static synchronized void keep(int priority, String text) {
        if (recentLines.size() == RECENT_LINES) {
            recentLines.removeFirst();
        }
        // The letter is looked up by priority: Log.WARN is 5 and gives 'W'. The two leading spaces
        // fill indices 0 and 1, which no Log priority uses.
        recentLines.addLast("  VDIWEA".charAt(priority) + " " + text);
    }

    private void log(int priority, String message, Object... args) {
        // With no args the message is used as is, so a '%' in it is not read as a pattern.
        String text = prefix() + (args.length == 0 ? message : String.format(message, args));
        // A trailing Throwable is also passed to String.format; its stack trace is appended here
        // after the formatted text.
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            text += '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        Log.println(priority, LOG_TAG, text);
        keep(priority, text);
    }

    private String prefix() {
        // For example, tag "Net" with feature MAPS gives "[MAPS] Net: "; without a feature it
        // gives "Net: ".
        return (feature == null ? "" : "[" + feature + "] ") + tag + ": ";
    }
}
