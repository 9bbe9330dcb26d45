/*
 * Reacts to edits of the search picker's input by showing or hiding the clear icon and restoring
 * the hint when the text empties. It also debounces filtering: each edit removes the picker's
 * filter runnable and posts it again after a delay. Empty text skips the wait and filters at once
 * with null.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final LevelPickerControlSearch owner;
    Handler handler;

    SearchTextWatcher(LevelPickerControlSearch picker) {
        owner = picker;
        // The handler is created on the constructing thread, and posts and removals must go
        // through this same instance to cancel each other.
        handler = new Handler();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            owner.clearIcon.setVisibility(View.VISIBLE);
        } else {
            owner.clearIcon.setVisibility(View.GONE);
            // With explore-by-touch on, the hint uses the content-description variant, so spoken
            // feedback reads that text.
            if (owner.isExploreByTouchEnabled()) {
                owner.searchInput.setHint(owner.getSearchHintContentDescription());
            } else {
                owner.searchInput.setHint(owner.getSearchHintText());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Drops any pending search so only the last edit within searchDelayMillis triggers a filter.
        if (owner.filterRunnable != null) {
            handler.removeCallbacks(owner.filterRunnable);
        }
        if (s.length() > 0) {
            handler.postDelayed(owner.filterRunnable, owner.searchDelayMillis);
        } else {
            // Clearing the field applies a null filter immediately instead of waiting out the
            // delay.
            owner.applyFilter(null);
        }
    }
}
