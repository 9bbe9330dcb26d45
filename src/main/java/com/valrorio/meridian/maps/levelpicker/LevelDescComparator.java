/*
 * Supplies the descending-level ordering that the floor list picker uses to sort its levels before
 * showing them.
 */
package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.maps.MapInfo;

import java.util.Comparator;

// Comparator to sort mapInfo objects by descending level.
class LevelDescComparator implements Comparator<MapInfo> {

    final LevelPickerControlFloorList owner;

    LevelDescComparator(LevelPickerControlFloorList picker){
        owner = picker;
    }

    @Override
    public int compare(MapInfo one, MapInfo two) {
        // Swapping the arguments reverses ascending order: levels 2 and 5 yield a positive result,
        // so 5 sorts before 2.
        return Integer.compare(two.getLevel(), one.getLevel());
    }
}
