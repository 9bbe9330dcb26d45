/*
 * Holds only the search screen's callback: the user either cancels or selects a directions-start
 * result.
 */
package com.valrorio.meridian.search;

/**
 * The search screen. Only its listener is in this build: the app's managed code implements it.
 */
public class SearchFragment {

    public interface OnSearchResultSelectedListener {
        void onSearchCanceled();
        void onSearchResultSelected(DirectionsStartSearchResult result);
    }
}
