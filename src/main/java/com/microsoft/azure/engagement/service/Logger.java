/*
 * Forwards the service's messages to android.util.Log at the matching level; exception also logs
 * the throwable's stack trace.
 */
package com.microsoft.azure.engagement.service;

import android.util.Log;

/**
 * The service's log.
 */
final class Logger {

    /**
     * Never instantiated; every member is static.
     */
    private Logger() {
    }

    static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void info(String tag, String message) {
        Log.i(tag, message);
    }

    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    static void exception(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
