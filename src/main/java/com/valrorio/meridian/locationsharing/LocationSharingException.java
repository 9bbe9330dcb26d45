/*
 * Wraps a request failure as a checked exception whose message is the cause's message, or null
 * when there is no cause.
 */
package com.valrorio.meridian.locationsharing;

/**
 * Why a location sharing operation failed; the cause is the request's failure.
 */
public class LocationSharingException extends Exception {

    public LocationSharingException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
