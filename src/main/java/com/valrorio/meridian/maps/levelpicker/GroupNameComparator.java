/*
 * Sorts string pairs by their second value, compared in upper case, and places any pair whose
 * first value is NO_GROUP ahead of the rest.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.util.Pair;

import java.util.Comparator;

class GroupNameComparator implements Comparator<Pair<String, String>> {

    final LevelPickerControlSearch.FilteredMapInfoList list;

    GroupNameComparator(LevelPickerControlSearch.FilteredMapInfoList list){
        this.list = list;
    }

    @Override
    public int compare(Pair<String, String> one, Pair<String, String> two) {
        if ("NO_GROUP".equals(one.first)) {
            return -1;
        } else if ("NO_GROUP".equals(two.first)) {
            return 1;
        } else {
            // Upper-casing both names makes "lobby" and "Lobby" compare equal, so the order
            // ignores case.
            return one.second.toUpperCase().compareTo(two.second.toUpperCase());
        }
    }
}
