/*
 * Keeps one REST server for every test in the run, started on first use. Each call points
 * Meridian's API base URI at that server.
 */
package com.valrorio.meridian;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import standin.RestServer;

/** The stand-in servers, started once for all tests. */
public final class StandIns {

    /**
     * Static, so later calls reuse the running server instead of starting another.
     */
    private static RestServer rest;

    private StandIns() {
    }

    /** Starts the REST stand-in if it is not running, and points Meridian at it. */
    public static RestServer pointMeridianAtRest() throws IOException {
        if (rest == null) {
            rest = new RestServer(new File("stubs/data"));
        }
        // This runs on every call, not only the first, so Meridian is aimed at the server even if
        // its base URI changed since.
        Meridian.getShared().setAPIBaseUri(Uri.parse(rest.getBaseUri()));
        return rest;
    }
}
