/*
 * Logs screens and events at info level under the MeridianAnalytics tag; the class holds only
 * static methods.
 */
package com.valrorio.meridian.internal.analytics;

import com.valrorio.meridian.log.MeridianLogger;

/**
 * Records what the user does in the SDK's screens: the screens shown and the events in them.
 */
public final class MeridianAnalytics {

    private static final MeridianLogger LOG = MeridianLogger.forTag("MeridianAnalytics");

    /**
     * Private, so no instance is ever made.
     */
    private MeridianAnalytics() {
    }

    public static void event(String category, String action) {
        LOG.i("event %s / %s", category, action);
    }

    public static void screen(String name) {
        LOG.i("screen %s", name);
    }
}
