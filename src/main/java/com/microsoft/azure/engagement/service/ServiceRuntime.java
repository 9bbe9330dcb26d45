/*
 * Holds the application context and a main-thread handler in static fields set by init; until init
 * runs, both getters return null.
 */
package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What the service's parts share: the application context and a handler on the main thread.
 */
final class ServiceRuntime {

    private static Context context;
    private static Handler handler;

    private ServiceRuntime() {
    }

    static synchronized void init(Context applicationContext) {
        context = applicationContext;
        // Bound to the main looper, so anything posted to it runs on the main thread, whichever
        // thread posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    static Context getContext() {
        return context;
    }

    static Handler getHandler() {
        return handler;
    }
}
