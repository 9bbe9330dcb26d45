/*
 * Holds only the search callback: results arrive one response at a time, then completion or an
 * error.
 */
package com.valrorio.meridian.search;

/**
 * A search at the app's location. Only its listener is in this build: the app's managed code
 * implements it.
 */
public class Search {

    public interface SearchListener {
        void onSearchComplete();
        void onSearchError(Throwable tr);
        void onSearchResult(SearchResponse response);
    }
}
