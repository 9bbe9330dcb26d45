/*
 * Fetches a map image with a custom Volley request that writes the raw response bytes straight to
 * a PNG file and hands the file, not the bytes, to the listener. The location comes from the map
 * key's parent. The queued request is kept so cancel can stop it.
 */
package com.valrorio.meridian.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Downloads a map's image into a file of the given folder, named after the map.
 */
public class MapImageRequest extends MeridianRequest {

    private final EditorKey mapKey;
    private final File directory;
    private final Listener<File> listener;
    private final ErrorListener errorListener;
    private Request<File> pending;

    private MapImageRequest(EditorKey mapKey, File directory, Listener<File> listener, ErrorListener errorListener) {
        this.mapKey = mapKey;
        this.directory = directory;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void sendRequest() {
        String url = Meridian.getShared().getAPIBaseUri() + "/api/locations/" + mapKey.getParent().getId()
                + "/maps/" + mapKey.getId() + "/image";
        // For location "L" and map "M" the file is map_L_M.png in the given directory. An existing
        // file of that name is overwritten.
        final File file = new File(directory, "map_" + mapKey.getParent().getId() + "_" + mapKey.getId() + ".png");
        // Errors reach the error listener only if one was given.
        pending = new Request<File>(Request.Method.GET, url, error -> {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        }) {
            @Override
            protected Response<File> parseNetworkResponse(NetworkResponse response) {
                // The write happens in parseNetworkResponse, on Volley's network thread rather
                // than the delivery thread. An IOException becomes a ParseError, which Volley
                // passes to the error callback.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.data);
                } catch (IOException e) {
                    return Response.error(new ParseError(e));
                }
                // No cache entry is given, so Volley keeps no cached copy of the image.
                return Response.success(file, null);
            }

            @Override
            protected void deliverResponse(File response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Sends the shared Meridian headers, with none of its own.
                return headers();
            }
        };
        Meridian.getShared().getRequestQueue().add(pending);
    }

    @Override
    public void cancel() {
        // pending is cleared, so a second cancel does nothing.
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    public static class Builder {
        private EditorKey mapKey;
        private File directory;
        private Listener<File> listener;
        private ErrorListener errorListener;

        public Builder setMapKey(EditorKey mapKey) {
            this.mapKey = mapKey;
            return this;
        }

        public Builder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder setListener(Listener<File> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public MapImageRequest build() {
            return new MapImageRequest(mapKey, directory, listener, errorListener);
        }
    }
}
