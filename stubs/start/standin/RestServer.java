/*
 * Serves the API from local files on a loopback port that the system picks at start, and rereads
 * each JSON file on every request, so the data folder can change between calls. Campaign triggers,
 * problem reports and sharing accounts live only in memory, so they are lost when the server
 * stops. Requests are matched in a fixed order: sharing calls first, then reports, directions,
 * placemarks, campaign actions, single items and map images, and last plain GET files. A request
 * is handled by the first rule that matches it, both path and method, and never reaches a later
 * one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's REST server, on 127.0.0.1 at a free port, answering from a data folder
 * that mirrors the API's paths: GET /api/x/y answers with data/api/x/y.json. A file holding an
 * array is a collection, answered in pages of page_size items (2 unless the query says otherwise)
 * as {"results": [...], "next": address of the next page or null}, the page chosen by the query's
 * page (1 first). One map, GET /api/locations/{location}/maps/{id}, is looked up in the
 * location's maps.json, and one campaign likewise in its campaigns.json; a map's image, GET
 * .../maps/{id}/image, is the file image.png of the map's folder. POST
 * .../campaigns/{id}/trigger asks to fire a campaign, and POST .../campaigns/{id}/reset and
 * .../campaigns/reset forget its triggers or all of the location's. One placemark, GET
 * /api/locations/{location}/placemarks/{id}, is looked up in the placemarks of the location's maps
 * and answered with the id of its map ("map"). POST /api/reports keeps the problem report it is
 * sent. POST /api/locations/{location}/directions computes a route (see sendDirections). The
 * location sharing calls, under /api/sharing, go to SharingServer. A path with no file answers 404.
 */
public final class RestServer {

    private static final int DEFAULT_PAGE_SIZE = 2;
    private static final Pattern ITEM = Pattern.compile("/api/locations/([^/]+)/(maps|campaigns)/([^/]+)");
    private static final Pattern CAMPAIGN_ACTION = Pattern.compile("/api/locations/([^/]+)/campaigns/(?:([^/]+)/)?(trigger|reset)");
    private static final Pattern PLACEMARK = Pattern.compile("/api/locations/([^/]+)/placemarks/([^/]+)");
    private static final Pattern DIRECTIONS = Pattern.compile("/api/locations/([^/]+)/directions");
    /** Walking speed, in meters a second, for a route's time. */
    private static final double WALKING_SPEED = 1.4;

    private final HttpServer server;
    /** When each campaign ("location/id") last fired. */
    private final Map<String, Long> triggers = new HashMap<>();
    private final File data;
    private final List<JSONObject> reports = new ArrayList<>();
    private final SharingServer sharing;

    public RestServer(File data) throws IOException {
        this.data = data;
        try {
            sharing = new SharingServer(data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the address to give Meridian as its API base URI.
     */
    public String getBaseUri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * @return the photo a sharing user uploaded, as "type WxH", or null.
     */
    public String getPhoto(String userKey) {
        synchronized (sharing) {
            return sharing.photos.get(userKey);
        }
    }

    /**
     * @return whether a sharing user shares their position.
     */
    public boolean isSharing(String userKey) {
        synchronized (sharing) {
            return sharing.isSharing(userKey);
        }
    }

    /**
     * @return the problem reports received, oldest first.
     */
    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (sharing.handle(exchange, path)) {
                return;
            }
            if (path.equals("/api/reports") && "POST".equals(exchange.getRequestMethod())) {
                JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    reports.add(report);
                }
                send(exchange, 201, new JSONObject());
                return;
            }
            Matcher directions = DIRECTIONS.matcher(path);
            if (directions.matches() && "POST".equals(exchange.getRequestMethod())) {
                sendDirections(exchange, directions.group(1),
                        new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return;
            }
            Matcher placemark = PLACEMARK.matcher(path);
            if (placemark.matches()) {
                sendPlacemark(exchange, placemark.group(1), placemark.group(2));
                return;
            }
            Matcher action = CAMPAIGN_ACTION.matcher(path);
            if (action.matches() && "POST".equals(exchange.getRequestMethod())) {
                sendCampaignAction(exchange, action.group(1), action.group(2), action.group(3));
                return;
            }
            Matcher item = ITEM.matcher(path);
            if (item.matches()) {
                sendItem(exchange, item.group(1), item.group(2), item.group(3));
                return;
            }
            File image = new File(data, path + ".png");
            if (path.endsWith("/image") && image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                return;
            }
            File file = new File(data, path + ".json");
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
                send(exchange, 404, new JSONObject().put("detail", "Not found."));
                return;
            }
            String text = read(file);
            if (text.startsWith("[")) {
                send(exchange, 200, page(path, new JSONArray(text), query(exchange.getRequestURI().getRawQuery())));
            } else {
                send(exchange, 200, new JSONObject(text));
            }
        } catch (JSONException | RuntimeException e) {
            // Any JSON or runtime failure while answering, such as a missing field in a data file
            // or a bad page number, comes back as a 500 whose detail is the exception's text, not
            // as a dropped connection.
            send(exchange, 500, new JSONObject(Map.of("detail", String.valueOf(e))));
        }
    }

    private JSONObject item(String location, String collection, String id) throws IOException, JSONException {
        File file = new File(data, "api/locations/" + location + "/" + collection + ".json");
        JSONArray items = file.isFile() ? new JSONArray(read(file)) : new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private void sendItem(HttpExchange exchange, String location, String collection, String id) throws IOException, JSONException {
        JSONObject item = item(location, collection, id);
        send(exchange, item == null ? 404 : 200, item == null ? new JSONObject().put("detail", "Not found.") : item);
    }

    /**
     * A trigger is valid for an active campaign that has not fired, or fired longer ago than its
     * "cooldown" in seconds; a valid one is recorded and answered with the notification. A reset
     * forgets the triggers of one campaign, or of all the location's.
     */
    private synchronized void sendCampaignAction(HttpExchange exchange, String location, String id, String action)
            throws IOException, JSONException {
        if (action.equals("reset")) {
            triggers.keySet().removeIf(key -> id == null ? key.startsWith(location + "/") : key.equals(location + "/" + id));
            send(exchange, 200, new JSONObject());
            return;
        }
        JSONObject campaign = id == null ? null : item(location, "campaigns", id);
        if (campaign == null) {
            send(exchange, 404, new JSONObject().put("detail", "Not found."));
            return;
        }
        Long last = triggers.get(location + "/" + id);
        long cooldown = campaign.optLong("cooldown") * 1000;
        boolean valid = campaign.optBoolean("active")
                && (last == null || cooldown > 0 && System.currentTimeMillis() - last >= cooldown);
        if (valid) {
            triggers.put(location + "/" + id, System.currentTimeMillis());
        }
        send(exchange, 200, new JSONObject().put("valid", valid).put("title", campaign.optString("title"))
                .put("message", campaign.opt("message")).put("custom_data", campaign.opt("custom_data")));
    }

    private void sendPlacemark(HttpExchange exchange, String location, String id) throws IOException, JSONException {
        for (JSONObject placemark : placemarks(location, null)) {
            if (placemark.getString("id").equals(id)) {
                send(exchange, 200, placemark);
                return;
            }
        }
        send(exchange, 404, new JSONObject().put("detail", "Not found."));
    }

    /**
     * @return the placemarks of the location's maps, or of one map, each with its map's id ("map").
     */
    private List<JSONObject> placemarks(String location, String mapId) throws IOException, JSONException {
        List<JSONObject> found = new ArrayList<>();
        File[] maps = new File(data, "api/locations/" + location + "/maps").listFiles();
        for (File map : maps == null ? new File[0] : maps) {
            File file = new File(map, "placemarks.json");
            JSONArray placemarks = file.isFile() ? new JSONArray(read(file)) : new JSONArray();
            for (int i = 0; i < placemarks.length() && (mapId == null || mapId.equals(map.getName())); i++) {
                found.add(placemarks.getJSONObject(i).put("map", map.getName()));
            }
        }
        return found;
    }

    /**
     * A route from the request's "source" (map, x, y) to its "destination": a map point, a
     * "placemark_id", or the first placemark of a "placemark_type" (on the source's map if one is
     * there). On one map it is a straight leg; between maps of a building it goes straight to the
     * source map's elevator (or stairs, when not "accessible") that has a twin on the destination
     * map, rides it, and goes straight on from the twin. A last step arrives. Distances are in
     * meters, by the maps' units per meter; an unknown map or placemark, or no way between the
     * maps, answers 404.
     */
    private void sendDirections(HttpExchange exchange, String location, JSONObject request) throws IOException, JSONException {
        JSONObject source = request.getJSONObject("source");
        JSONObject destination = request.getJSONObject("destination");
        boolean accessible = "accessible".equals(request.optString("transport_type"));
        JSONObject target = destination.has("map") ? destination : null;
        for (JSONObject placemark : target == null ? placemarks(location, null) : List.<JSONObject>of()) {
            boolean typed = placemark.getString("type").equals(destination.optString("placemark_type"));
            if (placemark.getString("id").equals(destination.optString("placemark_id"))
                    || typed && (target == null || placemark.getString("map").equals(source.getString("map")))) {
                target = placemark;
            }
        }
        JSONObject fromMap = item(location, "maps", source.getString("map"));
        JSONObject toMap = target == null ? null : item(location, "maps", target.getString("map"));
        if (fromMap == null || toMap == null) {
            send(exchange, 404, new JSONObject().put("detail", "Not found."));
            return;
        }
        JSONArray steps = new JSONArray();
        if (fromMap.getString("id").equals(toMap.getString("id"))) {
            steps.put(leg(fromMap, source, target, "Walk to your destination"));
        } else {
            JSONObject[] connector = connector(location, fromMap, toMap, source, accessible);
            if (connector == null) {
                send(exchange, 404, new JSONObject().put("detail", "No route."));
                return;
            }
            String kind = connector[0].getString("type_name");
            steps.put(leg(fromMap, source, connector[0], "Walk to the " + kind));
            steps.put(new JSONObject().put("map", toMap.getString("id")).put("distance", 0)
                    .put("points", new JSONArray().put(connector[1].getDouble("x")).put(connector[1].getDouble("y")))
                    .put("instructions", "Take the " + kind + " to " + toMap.getString("name")));
            steps.put(leg(toMap, connector[1], target, "Walk to your destination"));
        }
        steps.put(new JSONObject().put("map", toMap.getString("id")).put("distance", 0)
                .put("points", new JSONArray().put(target.getDouble("x")).put(target.getDouble("y")))
                .put("instructions", "Arrive at Your Destination").put("icon", "DirectionsArrived"));
        double distance = 0;
        for (int i = 0; i < steps.length(); i++) {
            distance += steps.getJSONObject(i).getDouble("distance");
        }
        JSONObject route = new JSONObject().put("distance", distance).put("time", distance / WALKING_SPEED)
                .put("type", accessible ? "accessible" : "walking").put("steps", steps);
        if (target.has("id")) {
            route.put("to_placemark_id", target.getString("id")).put("to_placemark_name", target.optString("name"));
        }
        send(exchange, 200, new JSONObject().put("routes", new JSONArray().put(route)));
    }

    /** A straight step on a map from one point to another. */
    private static JSONObject leg(JSONObject map, JSONObject from, JSONObject to, String instructions) throws JSONException {
        double length = Math.hypot(to.getDouble("x") - from.getDouble("x"), to.getDouble("y") - from.getDouble("y"));
        return new JSONObject().put("map", map.getString("id"))
                .put("distance", length / map.getDouble("units_per_meter"))
                .put("points", new JSONArray().put(from.getDouble("x")).put(from.getDouble("y"))
                        .put(to.getDouble("x")).put(to.getDouble("y")))
                .put("instructions", instructions);
    }

    /**
     * @return the connector on the source map nearest the source that has one of its type on the
     * destination map, and that twin; null without one, or between buildings.
     */
    private JSONObject[] connector(String location, JSONObject fromMap, JSONObject toMap, JSONObject source, boolean accessible)
            throws IOException, JSONException {
        if (!fromMap.optString("group_id").equals(toMap.optString("group_id"))) {
            return null;
        }
        JSONObject[] best = null;
        for (JSONObject from : placemarks(location, fromMap.getString("id"))) {
            String type = from.getString("type");
            if (!type.equals("elevator") && (accessible || !type.equals("stairs"))) {
                continue;
            }
            for (JSONObject to : placemarks(location, toMap.getString("id"))) {
                if (to.getString("type").equals(type) && (best == null || distance(source, from) < distance(source, best[0]))) {
                    best = new JSONObject[]{from, to};
                }
            }
        }
        return best;
    }

    private static double distance(JSONObject a, JSONObject b) throws JSONException {
        return Math.hypot(a.getDouble("x") - b.getDouble("x"), a.getDouble("y") - b.getDouble("y"));
    }

    private JSONObject page(String path, JSONArray items, Map<String, String> query) throws JSONException {
        int size = Integer.parseInt(query.getOrDefault("page_size", String.valueOf(DEFAULT_PAGE_SIZE)));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.length(), page * size); i++) {
            results.put(items.get(i));
        }
        Object next = page * size < items.length()
                ? getBaseUri() + path + "?page=" + (page + 1) + "&page_size=" + size
                : JSONObject.NULL;
        return new JSONObject().put("results", results).put("next", next).put("count", items.length());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
