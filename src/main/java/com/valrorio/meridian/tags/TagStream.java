/*
 * Manages a socket.io connection that streams live tag positions for one location. A Builder
 * collects map and tag subscriptions that must all share one location, and the constructor wires a
 * socket with one listener object per event. After startUpdatingTags connects, the connect
 * listener authenticates, the authenticated listener sends each subscription, and the asset
 * listeners keep the shared beacons list current and call the registered callbacks. The
 * subscriptions, beacons, authenticated flag and listeners fields are package-visible so those
 * listener classes can read and change them.
 */
package com.valrorio.meridian.tags;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Sku;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.log.MeridianLogger;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TagStream {
    final static MeridianLogger logger = MeridianLogger.forTag("TagStream").andFeature(MeridianLogger.Feature.TAGS);
    Socket socket;
    EditorKey key;
    /**
     * The asset listeners guard this list by synchronizing on the list itself; elements are
     * matched by MAC through TagBeacon.equals.
     */
    final List<TagBeacon> beacons = new ArrayList<>();
    final ArrayList<Subscription> subscriptions = new ArrayList<>();
    final AtomicBoolean authenticated = new AtomicBoolean(false);
    final ArrayList<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onTagsUpdated(List<TagBeacon> tags);

        void onTagsRemoved(List<TagBeacon> tags);
    }

    /**
     * Subscribes to every tag on one map; its key is a map key whose parent is the location.
     */
    private static class MapSubscription extends Subscription {

        private final EditorKey key;

        MapSubscription(@NonNull EditorKey mapKey) {
            super();
            this.key = mapKey;
        }

        @Override
        JSONObject buildPayload() {
            JSONObject payload = new JSONObject();
            try {
                payload.put("locationID", key.getParent().getId());
                payload.put("mapID", key.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return payload;
        }
    }

    /**
     * Subscribes to a single tag by MAC; here the key is the location key itself.
     */
    private static class TagSubscription extends Subscription {

        private final String tagMac;
        private final EditorKey key;

        TagSubscription(@NonNull EditorKey key, @NonNull String tagMac) {
            super();
            this.tagMac = tagMac;
            this.key = key;
        }

        @Override JSONObject buildPayload() {
            JSONObject payload = new JSONObject();
            try {
                payload.put("locationID", key.getId());
                payload.put("tagMac", tagMac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return payload;
        }
    }

    /**
     * The subscribed flag makes subscribe send at most one subscribe message until unsubscribe
     * resets it, which disconnect and unauthenticated events do.
     */
    abstract static class Subscription {

        private final AtomicBoolean subscribed = new AtomicBoolean(false);

        private Subscription() {}

        abstract JSONObject buildPayload();

        final void subscribe(@NonNull Socket socket) {
            if (!subscribed.get()) {
                subscribed.set(true);
                socket.emit("subscribe", buildPayload());
            }
        }

        final void unsubscribe() {
            subscribed.set(false);
        }
    }

    public static class Builder {
        private EditorKey key;
        private ArrayList<Subscription> subscriptions = new ArrayList<>();
        private Listener listener;

        /**
         * The first key seen becomes the stream's location, and any later different key throws.
         * For example, two maps under the same location pass, while a map of another location
         * fails.
         */
        private void checkLocation(@NonNull EditorKey key) {
            if (this.key != null && !this.key.equals(key)) {
                throw new IllegalStateException("AppKeys do not match, an " +
                        "instance of TagStream can only target one Location");
            }
            if (this.key == null) this.key = key;
        }

        public Builder addMapKey(@NonNull EditorKey key) {
            // Map keys are checked by their parent and tag keys by themselves, since both must
            // resolve to the location key.
            checkLocation(key.getParent());
            subscriptions.add(new MapSubscription(key));
            return this;
        }

        public Builder addTagMac(@NonNull EditorKey key, @NonNull String mac) {
            checkLocation(key);
            subscriptions.add(new TagSubscription(key, mac));
            return this;
        }

        /**
         * Requires at least one subscription and a non-empty editor token. The key is non-null
         * here because each add call sets it.
         */
        public TagStream build() {
            if (subscriptions.size() <= 0) {
                throw new IllegalStateException("No subscriptions specified.");
            }
            if (Strings.isNullOrEmpty(Meridian.getShared().getEditorToken())) {
                throw new IllegalStateException("The Meridian Editor token must " +
                        "first be set through Meridian.setEditorToken(Token)");
            }
            return new TagStream(key, subscriptions, listener);
        }

        /**
         * Only one listener is kept; a second call replaces the first.
         */
        public Builder setListener(@NonNull Listener listener) {
            this.listener = listener;
            return this;
        }
    }

    private TagStream(@NonNull EditorKey key,
                      @Nullable ArrayList<Subscription> subscriptions,
                      @Nullable Listener listener) {
        this.key = key;
        if (subscriptions != null) this.subscriptions.addAll(subscriptions);
        if (listener != null) this.listeners.add(listener);
        setupSocket();
    }

    /**
     * An existing socket is disconnected and its subscriptions reset before a replacement is made.
     * The client joins the /locations namespace using the streaming path.
     */
    private void setupSocket() {
        if (this.socket != null) {
            stopUpdatingTags();
        }

        IO.Options options = new IO.Options();
        options.path = "/streams/v1beta1/tracking/websocket";
        try {
        	Socket io = IO.socket(Meridian.getShared().getTagsBaseUri().toString(), options);
            this.socket = io.io().socket("/locations");
        } catch (URISyntaxException e) {
            logger.wtf("", e);
        }
        this.socket.on(Socket.EVENT_CONNECT, new ConnectListener(this));
        this.socket.on("authenticated", new AuthenticatedListener(this));
        this.socket.on("unauthenticated", new UnauthenticatedListener(this));
        this.socket.on(Socket.EVENT_DISCONNECT, new DisconnectListener(this));
        this.socket.on(Socket.EVENT_ERROR, new ErrorListener(this));
        this.socket.on(Socket.EVENT_RECONNECT, new ReconnectListener(this));
        this.socket.on(Socket.EVENT_RECONNECT_ATTEMPT, new ReconnectAttemptListener(this));
        this.socket.on("assets", new AssetsListener(this));
        this.socket.on("asset_update", new AssetUpdateListener(this));
        this.socket.on("asset_delete", new AssetDeleteListener(this));
    }

    /**
     * Disconnects and drops all callbacks, so the asset listeners have no one left to notify.
     */
    public void dispose() {
        if (socket != null) {
            socket.disconnect();
        }

        listeners.clear();
    }

    /**
     * Connects only when Sku.getShared().showTags() is true; otherwise the stream stays idle.
     */
    public void startUpdatingTags() {
        if (Sku.getShared().showTags()) {
            socket.connect();
        }
    }

    /**
     * Resets the subscriptions directly as well as disconnecting, so they are sent again after the
     * next connect and authentication.
     */
    public void stopUpdatingTags() {
        socket.disconnect();
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
    }
}
