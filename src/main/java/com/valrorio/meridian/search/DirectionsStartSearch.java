/*
 * Holds only the callback for a directions-start search: either a response on completion or the
 * error that ended it.
 */
package com.valrorio.meridian.search;

/**
 * A search for where directions may start. Only its listener is in this build: the app's
 * managed code implements it.
 */
public class DirectionsStartSearch {

    public interface DirectionsStartSearchListener {
        void onSearchComplete(DirectionsStartSearchResponse response);
        void onSearchError(Throwable tr);
    }
}
