package com.valrorio.meridian.maprender;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.valrorio.meridian.maps.Marker;
import com.valrorio.meridian.maps.Transaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native OpenGL map renderer, which is not available here. It draws nothing: it
 * keeps the scene it is given in plain Java (the map file, its scale and background, the markers,
 * the location dot and its textures, the route, the view's transform), answers hit tests from the
 * markers' positions, sizes and anchors, reports each applied transaction back to its view, and
 * reports the sets of colliding markers after a frame. It serves one view at a time; a new
 * surface, as a lost GL context does, loses the scene.
 */
public final class MapJNILib {

    static GLTextureMapView view;
    static String mapPath;
    static float mapScale;
    static int backgroundColor;
    static float pitch;
    static boolean paused;
    static int surfaceWidth;
    static int surfaceHeight;
    static final Map<Long, Marker> markers = new LinkedHashMap<>();
    static Marker locationTexture;
    static TextureProvider accuracyTexture;
    /** x, y, heading, accuracy, style and mode of the location dot; null without one. */
    static float[] locationDot;
    static float[][] directionPath;
    static int directionStep = -1;
    static final Matrix transform = new Matrix();
    private static String lastCollisions;

    private MapJNILib() {
    }

    /** The markers in the scene, for the host to show what the renderer was given. */
    public static synchronized List<Marker> getMarkers() {
        return new ArrayList<>(markers.values());
    }

    /** The location dot: x, y, heading, accuracy, style and mode; null without one. */
    public static synchronized float[] getLocationDot() {
        return locationDot == null ? null : locationDot.clone();
    }

    /** The route's path, an array of x, y pairs a step (null for steps not drawn); null without one. */
    public static synchronized float[][] getDirectionPath() {
        return directionPath;
    }

    /** The route's current step, -1 for none. */
    public static synchronized int getDirectionStep() {
        return directionStep;
    }

    /** The marker the location dot is drawn with. */
    public static synchronized Marker getLocationTexture() {
        return locationTexture;
    }

    /** Binds the renderer to a view and starts an empty scene, as on a new GL surface. */
    static synchronized void init(GLTextureMapView mapView) {
        view = mapView;
        mapPath = null;
        markers.clear();
        locationTexture = null;
        accuracyTexture = null;
        locationDot = null;
        directionPath = null;
        directionStep = -1;
        lastCollisions = null;
    }

    static synchronized void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** @return false when the file is not a map image. */
    static synchronized boolean loadMap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            bounds.outWidth = 0;
        }
        mapPath = bounds.outWidth > 0 ? path : null;
        return mapPath != null;
    }

    static synchronized void onPause() {
        paused = true;
    }

    static synchronized void onResume(String path) {
        paused = false;
        if (path != null && !path.equals(mapPath)) {
            loadMap(path);
        }
    }

    static synchronized void setMapScale(float scale) {
        mapScale = scale;
    }

    static synchronized void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    static synchronized void setPitch(float value) {
        pitch = value;
    }

    static synchronized void setTransform(float[] values) {
        transform.setValues(values);
    }

    static synchronized void clearMarkers() {
        markers.clear();
    }

    static synchronized void commitTransaction(Transaction transaction) {
        Marker[] changed = transaction.getMarkers();
        for (Marker marker : changed == null ? new Marker[0] : changed) {
            if (transaction.getType() == Transaction.Type.REMOVE) {
                markers.remove(marker.getId());
            } else {
                // An update uploads the bitmap of a marker new to the scene, an invalidation
                // uploads it again.
                if (!markers.containsKey(marker.getId()) || transaction.getType() == Transaction.Type.INVALIDATE) {
                    marker.getNativeBitmap();
                }
                markers.put(marker.getId(), marker);
            }
        }
        if (view != null) {
            view.onTransactionCommitted(transaction);
        }
    }

    static synchronized void setLocationTexture(Marker marker) {
        locationTexture = marker;
        if (marker != null) {
            marker.getNativeBitmap();
        }
    }

    static synchronized void setAccuracyTexture(TextureProvider texture) {
        accuracyTexture = texture;
    }

    static synchronized void setLocationDot(float x, float y, float heading, float accuracy, int style, int mode) {
        locationDot = new float[]{x, y, heading, accuracy, style, mode};
    }

    static synchronized void clearLocationDot() {
        locationDot = null;
    }

    static synchronized void setDirectionPath(float[][] path) {
        directionPath = path;
    }

    static synchronized void clearDirectionPath() {
        directionPath = null;
    }

    static synchronized void setDirectionStep(int step) {
        directionStep = step;
    }

    /**
     * @param x the map's x of the touch
     * @param y the map's y of the touch
     * @return the id of the heaviest shown marker under the point, -2 for the location dot, or -1.
     */
    static synchronized long hitTest(float x, float y) {
        if (locationDot != null && locationTexture != null
                && bounds(locationDot[0], locationDot[1], locationTexture, new float[]{0.5f, 0.5f}).contains(x, y)) {
            return -2;
        }
        Marker hit = null;
        for (Marker marker : markers.values()) {
            if (marker.getAlpha() > 0 && bounds(marker).contains(x, y) && (hit == null || marker.getWeight() >= hit.getWeight())) {
                hit = marker;
            }
        }
        return hit == null ? -1 : hit.getId();
    }

    /**
     * Draws a frame: works out which shown markers that collide overlap on screen, the heavier
     * hiding the lighter or, for markers that collide on matching weight, only those of their own
     * weight.
     *
     * @return the sets of overlapping markers as {"log":[{"collisionSets":[{"ids":[...]}]}]} when
     * they differ from the last frame's, otherwise null.
     */
    static synchronized String drawFrame() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers.values()) {
            if (marker.hasCollision() && marker.getBitmap() != null) {
                shown.add(marker);
            }
        }
        List<List<Marker>> sets = new ArrayList<>();
        for (Marker marker : shown) {
            List<Marker> joined = new ArrayList<>();
            joined.add(marker);
            for (List<Marker> set : new ArrayList<>(sets)) {
                for (Marker other : set) {
                    if (collide(marker, other)) {
                        joined.addAll(set);
                        sets.remove(set);
                        break;
                    }
                }
            }
            sets.add(joined);
        }
        try {
            JSONArray collisionSets = new JSONArray();
            for (List<Marker> set : sets) {
                if (set.size() > 1) {
                    JSONArray ids = new JSONArray();
                    for (Marker marker : set) {
                        ids.put(marker.getId());
                    }
                    collisionSets.put(new JSONObject().put("ids", ids));
                }
            }
            String report = new JSONObject().put("log", new JSONArray().put(new JSONObject().put("collisionSets", collisionSets))).toString();
            if (report.equals(lastCollisions)) {
                return null;
            }
            lastCollisions = report;
            return report;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean collide(Marker a, Marker b) {
        boolean weights = a.getCollisionCondition() != Marker.CollisionType.MATCHING_WEIGHT
                && b.getCollisionCondition() != Marker.CollisionType.MATCHING_WEIGHT
                || a.getWeight() == b.getWeight();
        return weights && RectF.intersects(bounds(a), bounds(b));
    }

    private static RectF bounds(Marker marker) {
        float[] position = marker.getPosition();
        return bounds(position[0], position[1], marker, marker.getAnchor());
    }

    /** Where a texture lies on the map: its size on screen, anchored at the point. */
    private static RectF bounds(float x, float y, TextureProvider texture, float[] anchor) {
        float[] values = new float[9];
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float width = texture.getSize()[0] / scale;
        float height = texture.getSize()[1] / scale;
        float left = x - anchor[0] * width;
        float bottom = y + anchor[1] * height;
        return new RectF(left, bottom - height, left + width, bottom);
    }
}
