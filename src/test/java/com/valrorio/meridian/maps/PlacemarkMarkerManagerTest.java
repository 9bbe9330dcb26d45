/*
 * Drives PlacemarkMarkerManager against the lobby map of the demo location and records what it
 * reports through MarkerManagerCallbacks. Load lifecycle and marker counts go into events as short
 * strings, and transactions are kept for inspection. Markers are announced with onMarkersAdded,
 * but transactions reach the map only after finishLoading is called. The load is reported finished
 * only once every transaction's listener has been completed. The tests cover a whole-map load, a
 * load of one placemark by key, and cancellation.
 */
package com.valrorio.meridian.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacemarkMarkerManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EditorKey lobby = EditorKey.forMap("lobby", "demo");
    private final List<String> events = new ArrayList<>();
    private final List<Transaction> transactions = new ArrayList<>();

    /**
     * Returning null from markerForPlacemark still yields named markers in the transactions, so
     * the manager builds the markers itself here.
     */
    private final PlacemarkMarkerManager.MarkerManagerCallbacks callbacks = new PlacemarkMarkerManager.MarkerManagerCallbacks() {
        @Override public MapOptions getOptions() { return new MapOptions(); }
        @Override public Marker markerForPlacemark(Placemark placemark) { return null; }
        @Override public void onMarkersAdded(EditorKey mapKey, List<Marker> markers) { events.add("added " + markers.size()); }
        @Override public void onMarkersRemoved(EditorKey mapKey, List<Marker> markers) { events.add("removed " + markers.size()); }
        @Override public void onTransaction(Transaction transaction) { transactions.add(transaction); }
        @Override public void clearMap() { events.add("cleared"); }
        @Override public void onLoadStarted(EditorKey mapKey) { events.add("started"); }
        @Override public void onLoadFinished(EditorKey mapKey) { events.add("finished"); }
        @Override public void onLoadCancelled(EditorKey mapKey) { events.add("cancelled"); }
        @Override public void onLoadError(EditorKey mapKey, Throwable e) { events.add("error"); }
    };

    /**
     * A null placemarkKey loads every placemark of the lobby map, while a key loads just that
     * placemark.
     */
    private PlacemarkMarkerManager load(EditorKey placemarkKey) throws Exception {
        StandIns.pointMeridianAtRest();
        return new PlacemarkMarkerManager(context, lobby, callbacks, true, placemarkKey);
    }

    /**
     * Flattens the markers of all recorded transactions in order, so the result also shows how
     * markers are split across transactions.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Transaction transaction : transactions) {
            for (Marker marker : transaction.getMarkers()) {
                names.add(marker.getName());
            }
        }
        return names;
    }

    @Test
    public void pagedPlacemarksBecomeMarkersOnceTheMapIsReady() throws Exception {
        PlacemarkMarkerManager manager = load(null);
        // Six placemarks arrive but only four become markers. No transaction may exist yet,
        // because finishLoading has not been called.
        Await.until(() -> events.contains("added 4"));
        assertEquals(6, manager.getPlacemarks().size());
        assertTrue(transactions.isEmpty());

        manager.finishLoading();
        // The placemark without a name or icon and the hidden one get no marker.
        assertEquals(List.of("Restrooms", "Elevator", "Main Hall", "Lobby Cafe"), names());
        assertEquals(List.of("started", "added 4"), events);

        // Iterates over a copy, so that a transaction added while another completes cannot break
        // the loop.
        for (Transaction transaction : new ArrayList<>(transactions)) {
            transaction.getListener().onTransactionComplete();
        }
        // Finished is reported only after the last transaction completes, and exactly once.
        assertEquals(List.of("started", "added 4", "finished"), events);

        // A marker that must be drawn again comes back as an INVALIDATE transaction.
        Marker cafe = transactions.get(1).getMarkers()[1];
        // Transaction 1 holds Main Hall and Lobby Cafe, so index 1 is the cafe. Invalidating it
        // must append a transaction holding just that marker.
        cafe.invalidate(true);
        assertEquals(Transaction.Type.INVALIDATE, transactions.get(transactions.size() - 1).getType());
        assertEquals(cafe, transactions.get(transactions.size() - 1).getMarkers()[0]);
    }

    @Test
    public void onePlacemarkIsLoadedByItsKey() throws Exception {
        // Here finishLoading is called before the placemark arrives, the reverse of the whole-map
        // test, and the marker must still be delivered.
        PlacemarkMarkerManager manager = load(EditorKey.forPlacemark("cafe-1", lobby));
        manager.finishLoading();
        Await.until(() -> events.contains("added 1"));
        assertEquals(List.of("Lobby Cafe"), names());

        // A hidden placemark gives no marker; its load finishes once, when the map is ready.
        events.clear();
        PlacemarkMarkerManager hidden = new PlacemarkMarkerManager(context, lobby, callbacks, true, EditorKey.forPlacemark("office", lobby));
        Await.until(() -> events.contains("added 0"));
        hidden.finishLoading();
        assertEquals(List.of("started", "added 0", "finished"), events);
    }

    @Test
    public void cancelStopsTheLoad() throws Exception {
        PlacemarkMarkerManager manager = load(null);
        // Cancelling right after construction must report cancelled at once, straight after
        // started.
        manager.cancelAll();
        assertEquals(List.of("started", "cancelled"), events);

        // Another load to the same server shows that the first had its chance to answer.
        PlacemarkMarkerManager other = new PlacemarkMarkerManager(context, EditorKey.forMap("annex-upper", "demo"), callbacks, true, null);
        Await.until(() -> events.contains("error"));
        // The first manager keeps no placemarks, so any answer that reached it after the cancel
        // was dropped; the only error event belongs to the annex-upper load.
        assertTrue(manager.getPlacemarks().isEmpty());
        assertEquals(List.of("started", "cancelled", "started", "error"), events);
    }
}
