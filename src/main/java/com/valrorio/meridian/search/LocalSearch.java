/*
 * Holds only the callback for a local search: either a completed response or the error that ended
 * it.
 */
package com.valrorio.meridian.search;

/**
 * A search of the places around the app's location. Only its listener is in this build: the
 * app's managed code implements it.
 */
public class LocalSearch {

    public interface LocalSearchListener {
        void onSearchComplete(LocalSearchResponse response);
        void onSearchError(Throwable tr);
    }
}
