/*
 * Logs error messages under its own tag, for states the service cannot get out of unaided.
 */
package com.microsoft.azure.engagement.service;

/**
 * Reports a state of the service that it cannot leave by itself, such as a missing permission.
 */
class StateLogger {

    private static final String TAG = "engagement-state";

    void error(String message) {
        Logger.error(TAG, message);
    }
}
