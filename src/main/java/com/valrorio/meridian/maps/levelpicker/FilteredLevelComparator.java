/*
 * Orders map infos by descending level, so higher floors come before lower ones.
 */
package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.maps.MapInfo;

import java.util.Comparator;

class FilteredLevelComparator implements Comparator<MapInfo> {

    final LevelPickerControlSearch.FilteredMapInfoList list;

    FilteredLevelComparator(LevelPickerControlSearch.FilteredMapInfoList list){
        this.list = list;
    }

    @Override
    public int compare(MapInfo one, MapInfo two) {
        // The arguments are swapped in Integer.compare to reverse the order: levels 3 and 1 give a
        // negative result, placing 3 first.
        return Integer.compare(two.getLevel(), one.getLevel());
    }
}
