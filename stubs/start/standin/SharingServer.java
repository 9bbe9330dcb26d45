/*
 * Keeps the accounts of users.json in memory, so sign-ins, password changes, sharing flags and
 * ended friendships last only as long as this object. An uploaded photo is decoded only to record
 * its part's type and pixel size, and the image itself is not kept.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The location sharing part of the REST stand-in, under /api/sharing: the users of
 * data/sharing/users.json (key, name, email, password, friends, sharing flag, last position), kept
 * and changed in memory. Every call is signed in with Basic authentication (email:password);
 * a user may change only their own account. GET users/me answers the user without the password;
 * POST location records the position, turns sharing on and answers the friends who share, with
 * their positions; PUT users/{key}/sharing sets the flag; POST users/{key}/sign_out turns sharing
 * off; PUT users/{key}/password changes the password; DELETE users/{key}/friends/{friend} ends a
 * friendship both ways; PUT users/{key}/image takes the multipart photo (its part image_url) and
 * keeps its type and size. Account changes answer {"success": ...}.
 */
final class SharingServer {

    private static final Pattern USER_CALL = Pattern.compile("/api/sharing/users/([^/]+)/(sharing|sign_out|password|friends/([^/]+)|image)");

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** The photos received: the user's key to their part's type, width and height. */
    final Map<String, String> photos = new HashMap<>();

    SharingServer(File data) throws IOException, JSONException {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(data, "sharing/users.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("key"), list.getJSONObject(i));
        }
    }

    /**
     * @return false when the path is not a sharing call.
     */
    synchronized boolean handle(HttpExchange exchange, String path) throws IOException, JSONException {
        if (!path.startsWith("/api/sharing/")) {
            return false;
        }
        JSONObject user = signedIn(exchange);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Matcher call = USER_CALL.matcher(path);
        if (user == null) {
            RestServer.send(exchange, 401, new JSONObject().put("detail", "Invalid credentials."));
        } else if (path.equals("/api/sharing/users/me")) {
            RestServer.send(exchange, 200, new JSONObject().put("key", user.getString("key")).put("name", user.getString("name"))
                    .put("email", user.getString("email")));
        } else if (path.equals("/api/sharing/location")) {
            JSONObject position = new JSONObject(new String(body, StandardCharsets.UTF_8));
            user.put("sharing", true).put("location", new JSONObject().put("location_id", position.getString("app_id"))
                    .put("map_id", position.getString("map_id")).put("x", position.getDouble("x")).put("y", position.getDouble("y")));
            JSONArray friends = new JSONArray();
            JSONArray keys = user.getJSONArray("friends");
            for (int i = 0; i < keys.length(); i++) {
                JSONObject friend = users.get(keys.getString(i));
                if (friend.getBoolean("sharing")) {
                    friends.put(new JSONObject().put("key", friend.getString("key")).put("name", friend.getString("name"))
                            .put("location", friend.opt("location")));
                }
            }
            RestServer.send(exchange, 200, new JSONObject().put("results", friends));
        } else if (!call.matches() || !call.group(1).equals(user.getString("key"))) {
            RestServer.send(exchange, 403, new JSONObject().put("detail", "Not allowed."));
        } else if (call.group(2).equals("sharing")) {
            user.put("sharing", new JSONObject(new String(body, StandardCharsets.UTF_8)).getBoolean("sharing"));
            RestServer.send(exchange, 200, new JSONObject().put("success", true));
        } else if (call.group(2).equals("sign_out")) {
            user.put("sharing", false);
            RestServer.send(exchange, 200, new JSONObject().put("success", true));
        } else if (call.group(2).equals("password")) {
            user.put("password", new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("password"));
            RestServer.send(exchange, 200, new JSONObject().put("success", true));
        } else if (call.group(3) != null) {
            JSONObject friend = users.get(call.group(3));
            boolean removed = friend != null && remove(user, friend.getString("key")) && remove(friend, user.getString("key"));
            RestServer.send(exchange, 200, new JSONObject().put("success", removed));
        } else {
            String photo = photo(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            photos.put(user.getString("key"), photo);
            RestServer.send(exchange, photo == null ? 400 : 200, new JSONObject().put("image", String.valueOf(photo)));
        }
        return true;
    }

    boolean isSharing(String userKey) {
        return users.get(userKey).optBoolean("sharing");
    }

    private JSONObject signedIn(HttpExchange exchange) throws JSONException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getMimeDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        for (JSONObject user : users.values()) {
            if (credentials.length == 2 && user.getString("email").equals(credentials[0]) && user.getString("password").equals(credentials[1])) {
                return user;
            }
        }
        return null;
    }

    private static boolean remove(JSONObject user, String friendKey) throws JSONException {
        JSONArray friends = user.getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getString(i).equals(friendKey)) {
                friends.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * @return "type WxH" of the image in the body's part named image_url, or null.
     */
    private static String photo(String contentType, byte[] body) throws IOException {
        String boundary = contentType == null || !contentType.contains("boundary=") ? null : "--" + contentType.split("boundary=")[1];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : boundary == null ? new String[0] : text.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.contains("name=\"image_url\"")) {
                continue;
            }
            Matcher type = Pattern.compile("Content-Type: (\\S+)").matcher(part.substring(0, end));
            byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? null : (type.find() ? type.group(1) : "?") + " " + image.getWidth() + "x" + image.getHeight();
        }
        return null;
    }
}
