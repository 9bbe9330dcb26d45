/*
 * Declares the callbacks a request reports through: one answer, an error, or a run of pages closed
 * by onComplete(). It also declares the send and cancel calls that each concrete request supplies,
 * and the header map that every request sends.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.Meridian;

import java.util.HashMap;
import java.util.Map;

/**
 * A call to the Meridian server. Its answer, or its error, reaches the listeners on the main
 * thread; after cancel() neither does.
 */
public abstract class MeridianRequest {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(Throwable tr);
    }

    /**
     * Receives a paged answer: each page in turn, then onComplete() after the last.
     */
    public interface PageListener<T> {
        void onResponse(T response);
        void onComplete();
    }

    public abstract void sendRequest();

    /**
     * @return the headers every request sends: the custom ones Meridian was given, if any.
     */
    static Map<String, String> headers() {
        Map<String, String> headers = Meridian.getShared().getCustomHttpHeaders();
        // The result is a new map, so a caller that adds its own headers leaves the map held by
        // Meridian unchanged. A null from Meridian gives an empty map, so callers need no null
        // check.
        return headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    public abstract void cancel();
}
