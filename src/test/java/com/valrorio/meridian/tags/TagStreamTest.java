/*
 * Runs a TagStream for the lobby map against a local TrackingServer. Through the lists its
 * listener fills, it checks the first snapshot, updates that change existing TagBeacon objects in
 * place, removals, and resubscription after a server restart. It also checks authentication with a
 * right or wrong editor token, and what TagBeacon and TagMarker read from a tag. stop() undoes
 * what each test changed on the shared Meridian object.
 */
package com.valrorio.meridian.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class TagStreamTest {

    private TrackingServer server;
    private TagStream stream;
    /**
     * Each entry is the list passed to one callback, in call order. The lists are copy-on-write
     * because the listener can append while a test polls them with Await.until.
     */
    private final List<List<TagBeacon>> updates = new CopyOnWriteArrayList<>();
    private final List<List<TagBeacon>> removals = new CopyOnWriteArrayList<>();

    private final TagStream.Listener listener = new TagStream.Listener() {
        @Override public void onTagsUpdated(List<TagBeacon> tags) { updates.add(tags); }
        @Override public void onTagsRemoved(List<TagBeacon> tags) { removals.add(tags); }
    };

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server, and the shared tags base URI points at its address before
        // any stream is built.
        server = new TrackingServer(new File("stubs/data/tracking/demo.json"));
        Meridian.getShared().setTagsBaseUri(Uri.parse(server.getBaseUri()));
    }

    @After
    public void stop() {
        // Meridian.getShared() outlives each test, so the token and custom headers are cleared
        // here; otherwise one test's settings would reach the next.
        if (stream != null) {
            stream.dispose();
        }
        server.stop();
        Meridian.getShared().setEditorToken(null);
        Meridian.getShared().setCustomHttpHeaders(null);
    }

    private void streamLobby(String token) {
        Meridian.getShared().setEditorToken(token);
        stream = new TagStream.Builder().addMapKey(EditorKey.forMap("lobby", "demo")).setListener(listener).build();
        stream.startUpdatingTags();
    }

    @Test
    public void streamFollowsTheTagsOfItsMapAndResubscribesAfterAReconnect() throws Exception {
        streamLobby(server.getToken());
        Await.until(() -> !updates.isEmpty());
        // EditorKey.forMap("lobby", "demo") must reach the server once, as mapID lobby and
        // locationID demo.
        assertEquals(List.of(Map.of("locationID", "demo", "mapID", "lobby")), server.getSubscriptions());
        List<TagBeacon> snapshot = updates.get(0);
        assertEquals(2, snapshot.size());
        TagBeacon cart = snapshot.get(0);

        // After one step, the update must carry the very object from the first snapshot
        // (assertSame), now at x 210, so beacons are expected to change in place.
        server.step();
        Await.until(() -> updates.size() == 2);
        assertSame(cart, updates.get(1).get(0));
        assertEquals(210f, cart.getLocation().getPoint().x, 0);

        // The next step removes the snapshot's second beacon, which leaves only cart in
        // stream.beacons.
        server.step();
        Await.until(() -> !removals.isEmpty());
        assertSame(snapshot.get(1), removals.get(0).get(0));
        assertEquals(List.of(cart), stream.beacons);

        // After a restart, the stream must authenticate and subscribe a second time with no action
        // from the test.
        server.restart();
        Await.until(() -> server.getSubscriptions().size() == 2);
        assertEquals(List.of("authenticated", "authenticated"), server.getAuthentications());
    }

    @Test
    public void wrongTokenGetsNothing() throws Exception {
        streamLobby("not-the-token");
        Await.until(() -> !server.getAuthentications().isEmpty());
        // The 200 ms pause gives a wrongly accepted stream time to subscribe or deliver updates
        // before the checks that neither happened.
        Thread.sleep(200);
        assertEquals(List.of("unauthenticated"), server.getAuthentications());
        assertTrue(server.getSubscriptions().isEmpty());
        assertTrue(updates.isEmpty());
    }

    @Test
    public void customHeadersWithoutAuthorizationAuthenticateWithTheEditorToken() throws Exception {
        Meridian.getShared().setCustomHttpHeaders(Map.of("User-Type", "guest"));
        streamLobby(server.getToken());
        Await.until(() -> !server.getAuthentications().isEmpty());
        assertEquals(List.of("authenticated"), server.getAuthentications());
    }

    @Test
    public void tagBeaconReadsItsTagAndTheMarkerShowsIt() throws Exception {
        streamLobby(server.getToken());
        Await.until(() -> !updates.isEmpty());
        TagBeacon cart = updates.get(0).get(0);
        TagBeacon unnamed = updates.get(0).get(1);
        assertEquals("Cart 7", cart.getTitle());
        // The second beacon's title is expected to be BB02, while the first gives its name, Cart
        // 7.
        assertEquals("BB02", unnamed.getTitle());
        assertEquals(List.of("Carts"), cart.getLabels());
        assertEquals("Lobby", cart.getMapName());
        MeridianLocation location = cart.getLocation();
        assertEquals(EditorKey.forMap("lobby", "demo"), location.getMapKey());
        assertEquals(0.9, location.getAccuracy(), 1e-9);
        // Age depends on the clock, so only an upper bound of one minute is checked.
        assertTrue(location.getAgeMillis() < 60000);

        TagMarker marker = new TagMarker(RuntimeEnvironment.getApplication(), cart);
        assertEquals("Cart 7", marker.getName());
        // No server.step runs in this test, so these values come from the first snapshot.
        assertEquals(150f, marker.getPosition()[0], 0);
        assertEquals(320f, marker.getPosition()[1], 0);
        assertNotNull(marker.getBitmap());
    }
}
