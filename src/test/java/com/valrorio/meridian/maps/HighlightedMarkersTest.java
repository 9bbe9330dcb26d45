/*
 * Checks that HighlightedMarkers swaps original markers for highlight markers and turns a
 * collision report into marker transactions. Three original and highlight pairs are registered,
 * then JSON reports built by report() are fed in. Each call returns an UPDATE transaction first
 * and a REMOVE transaction second, and the test reads both back. The highlighted instance keeps
 * its state between calls, so the order of reports matters: a new collision set, the same set
 * again, an empty report, then a clear.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighlightedMarkersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Marker marker(float x, float y) {
        return new FlatPlacemarkMarker.Builder(context).setPosition(x, y).setText("m").build();
    }

    /**
     * Builds a report with one log entry holding one collision set, whose ids are the given
     * markers' ids joined by commas. When no marker is passed, collisionSets is an empty array.
     * For markers with ids 3 and 4 the result is {"log":[{"collisionSets":[{"ids":[3,4]}]}]}.
     */
    private static String report(Marker... collision) {
        StringBuilder ids = new StringBuilder();
        for (Marker m : collision) {
            ids.append(ids.length() > 0 ? "," : "").append(m.getId());
        }
        return "{\"log\":[{\"collisionSets\":[" + (collision.length > 0 ? "{\"ids\":[" + ids + "]}" : "") + "]}]}";
    }

    @Test
    public void collisionReportsClusterAndFreeHighlightedMarkers() {
        List<Marker> originals = Arrays.asList(marker(0, 0), marker(10, 20), marker(50, 50));
        // The third original gets alpha 0.5 before highlighting so the final clear can show that
        // this alpha is kept.
        originals.get(2).setAlpha(0.5f);
        // A separate ArrayList is handed to the builder, so originals stays the fixed list that
        // the later checks compare against.
        HighlightedMarkers highlighted = new HighlightedMarkers.Builder(new ArrayList<>(originals)).build();
        List<Marker> highlights = Arrays.asList(marker(0, 0), marker(10, 20), marker(50, 50));
        for (int i = 0; i < 3; i++) {
            highlighted.setHighlightFor(highlights.get(i), originals.get(i));
        }

        // Highlights 0 and 1 collide. The update then holds the two hidden entries with alpha 0
        // and a ClusteredMarker at their midpoint, ((0+10)/2, (0+20)/2) = (5, 10), which groups
        // the two originals. Nothing is removed yet, so the REMOVE carries null.
        List<Transaction> first = highlighted.buildTransactions(context, report(highlights.get(0), highlights.get(1)));
        assertEquals(Transaction.Type.UPDATE, first.get(0).getType());
        Marker[] update = first.get(0).getMarkers();
        assertEquals(3, update.length);
        assertEquals(0f, update[0].getAlpha(), 0);
        assertEquals(0f, update[1].getAlpha(), 0);
        ClusteredMarker cluster = (ClusteredMarker) update[2];
        assertArrayEquals(new float[]{5, 10}, cluster.getPosition(), 0);
        assertEquals(originals.subList(0, 2), cluster.getMarkers());
        assertEquals(Transaction.Type.REMOVE, first.get(1).getType());
        assertNull(first.get(1).getMarkers());

        // The same set again keeps its cluster; an empty report frees its markers.
        assertNull(highlighted.buildTransactions(context, report(highlights.get(0), highlights.get(1))).get(0).getMarkers());
        // The freeing pass removes the cluster in its REMOVE transaction and updates the two
        // highlights back, with alpha restored to 1.
        List<Transaction> freed = highlighted.buildTransactions(context, report());
        assertArrayEquals(new Marker[]{cluster}, freed.get(1).getMarkers());
        assertEquals(Arrays.asList(highlights.get(0), highlights.get(1)), Arrays.asList(freed.get(0).getMarkers()));
        assertEquals(1f, highlights.get(0).getAlpha(), 0);

        // Clearing updates every original back onto the map, keeps the third original's 0.5 alpha,
        // and removes all highlights.
        List<Transaction> clear = highlighted.buildClearTransactions();
        assertEquals(originals, Arrays.asList(clear.get(0).getMarkers()));
        assertEquals(0.5f, originals.get(2).getAlpha(), 0);
        assertTrue(Arrays.asList(clear.get(1).getMarkers()).containsAll(highlights));
    }
}
