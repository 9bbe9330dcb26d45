package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tag-tracking server: Socket.IO on 127.0.0.1 at a free port, path
 * /streams/v1beta1/tracking/websocket, namespace /locations, over a data file of one location
 * (stubs/data/tracking/{location}.json) holding the editor token it accepts, its tags and a script
 * of moves. "authenticate" with that token ("token", or "authentication"."token") answers
 * "authenticated", any other "unauthenticated". Each "subscribe" of an authenticated client (a
 * map, "mapID", or one tag, "tagMac") is recorded and answered with "assets", the tags it covers;
 * step() plays the next move of the script, sending "asset_update" (the tag at its new point) or
 * "asset_delete" to the clients whose subscriptions cover the tag.
 */
public final class TrackingServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Object> data;
    private final List<Map<String, Object>> tags;
    private final List<Map<String, Object>> moves;
    private final int port;
    private SocketIOServer server;
    private final List<Map<String, Object>> subscriptions = new CopyOnWriteArrayList<>();
    private final List<String> authentications = new CopyOnWriteArrayList<>();
    private final Map<SocketIOClient, List<Map<String, Object>>> subscribed = new HashMap<>();
    private int nextMove;

    @SuppressWarnings("unchecked")
    public TrackingServer(File file) throws IOException {
        data = JSON.readValue(file, Map.class);
        tags = new ArrayList<>((List<Map<String, Object>>) data.get("tags"));
        moves = (List<Map<String, Object>>) data.get("moves");
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        open();
    }

    private void open() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/streams/v1beta1/tracking/websocket");
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        SocketIONamespace locations = server.addNamespace("/locations");
        locations.addEventListener("authenticate", Map.class, (client, auth, ack) -> authenticate(client, auth));
        locations.addEventListener("subscribe", Map.class, (client, subscription, ack) -> subscribe(client, subscription));
        locations.addDisconnectListener(this::forget);
        server.start();
    }

    /**
     * @return the address to give Meridian as its tags base URI.
     */
    public String getBaseUri() {
        return "http://127.0.0.1:" + port;
    }

    public String getToken() {
        return (String) data.get("token");
    }

    /**
     * @return the answer to each "authenticate" received, in order.
     */
    public List<String> getAuthentications() {
        return new ArrayList<>(authentications);
    }

    /**
     * @return every subscription received, in order.
     */
    public List<Map<String, Object>> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /**
     * Plays the next move of the script.
     *
     * @return the move, or null when the script is over.
     */
    public synchronized Map<String, Object> step() {
        if (nextMove >= moves.size()) {
            return null;
        }
        Map<String, Object> move = moves.get(nextMove++);
        Map<String, Object> tag = find(move.get("mac"));
        if (Boolean.TRUE.equals(move.get("delete"))) {
            tags.remove(tag);
            send(tag, "asset_delete", Map.of("mac", tag.get("mac")));
        } else {
            location(tag).put("x", move.get("x"));
            location(tag).put("y", move.get("y"));
            send(tag, "asset_update", stamped(tag));
        }
        return move;
    }

    public void stop() {
        server.stop();
    }

    /** Drops every connection and takes new ones again, as a server that restarts. */
    public void restart() {
        server.stop();
        open();
    }

    private void authenticate(SocketIOClient client, Map<?, ?> auth) {
        Object token = auth.get("token");
        if (auth.get("authentication") instanceof Map) {
            token = ((Map<?, ?>) auth.get("authentication")).get("token");
        }
        synchronized (this) {
            if (getToken().equals(token)) {
                subscribed.put(client, new ArrayList<>());
            } else {
                subscribed.remove(client);
            }
        }
        String answer = getToken().equals(token) ? "authenticated" : "unauthenticated";
        authentications.add(answer);
        client.sendEvent(answer);
    }

    @SuppressWarnings("unchecked")
    private void subscribe(SocketIOClient client, Map<?, ?> subscription) {
        List<Map<String, Object>> covered = new ArrayList<>();
        synchronized (this) {
            List<Map<String, Object>> own = subscribed.get(client);
            if (own == null) {
                return;
            }
            own.add((Map<String, Object>) subscription);
            subscriptions.add((Map<String, Object>) subscription);
            for (Map<String, Object> tag : tags) {
                if (covers(subscription, tag)) {
                    covered.add(stamped(tag));
                }
            }
        }
        client.sendEvent("assets", covered);
    }

    private synchronized void forget(SocketIOClient client) {
        subscribed.remove(client);
    }

    private synchronized void send(Map<String, Object> tag, String event, Object payload) {
        for (Map.Entry<SocketIOClient, List<Map<String, Object>>> client : subscribed.entrySet()) {
            if (client.getValue().stream().anyMatch(s -> covers(s, tag))) {
                client.getKey().sendEvent(event, payload);
            }
        }
    }

    private static boolean covers(Map<?, ?> subscription, Map<String, Object> tag) {
        Map<String, Object> location = location(tag);
        return Objects.equals(subscription.get("locationID"), location.get("location_id"))
                && (subscription.containsKey("tagMac") ? Objects.equals(subscription.get("tagMac"), tag.get("mac"))
                : Objects.equals(subscription.get("mapID"), location.get("map_id")));
    }

    /** The tag as it is now: its position's timestamp, in seconds, is the time of sending. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> stamped(Map<String, Object> tag) {
        ((Map<String, Object>) ((Map<String, Object>) tag.get("calculations")).get("default"))
                .put("timestamp", System.currentTimeMillis() / 1000.0);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> location(Map<String, Object> tag) {
        Map<String, Object> calculations = (Map<String, Object>) tag.get("calculations");
        return (Map<String, Object>) ((Map<String, Object>) calculations.get("default")).get("location");
    }

    private Map<String, Object> find(Object mac) {
        for (Map<String, Object> tag : tags) {
            if (tag.get("mac").equals(mac)) {
                return tag;
            }
        }
        throw new IllegalArgumentException("no tag " + mac);
    }
}
