/*
 * Keeps two threads apart: the main thread takes touches and setter calls, and a HandlerThread
 * makes the MapJNILib calls. Setters store their value in a field and queue a runnable;
 * updateMapState and the surface listener replay those fields when the renderer starts over.
 * Transactions added before a map loads wait in pendingTransactions under its lock, and
 * setMapLocalThread commits them. requestRender merges frame requests, and results such as
 * collisions and transform changes come back through View.post.
 */
package com.valrorio.meridian.maprender;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.Marker;
import com.valrorio.meridian.maps.Transaction;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map canvas. The native renderer (MapJNILib) draws the map, its markers, the location dot
 * and the route on a render thread of the view's own: every call into it is queued there, and what
 * it reports back reaches the listener on the main thread. The view keeps what it hands the
 * renderer, so that it can hand it over again when the renderer's surface is made anew.
 */
public class GLTextureMapView extends TextureView implements TransformGestureDetector.TransformGestureListener {

    /**
     * The view's transform, which maps the map's points to the view's. It is saved before the
     * renderer reloads the map, which resets it, and restored after.
     */
    class MapTransform {
        /**
         * This same Matrix object is handed to the TransformGestureDetector in the view's
         * constructor.
         */
        final Matrix matrix = new Matrix();
        /**
         * Snapshot for save and restore; restoreState copies it back and pushes it through
         * onTransformChange.
         */
        private final Matrix saved = new Matrix();

        void saveState() {
            saved.set(matrix);
        }

        void restoreState() {
            matrix.set(saved);
            // A copy is passed, so the value sent out does not follow later changes to matrix.
            onTransformChange(new Matrix(matrix));
        }
    }

    /**
     * Follows the view's surface: a new surface gets a new renderer, which is handed the whole
     * state again; a resized one keeps it.
     */
    class MapRenderer implements SurfaceTextureListener {
        final GLTextureMapView mapView = GLTextureMapView.this;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // init runs again for the new surface, and before the full surface change is queued,
            // so the replayed state reaches the new renderer.
            queueEvent(() -> MapJNILib.init(mapView));
            queueEvent(new SurfaceChangedFullRunnable(this, width, height));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Queued behind any earlier work, so a resize follows the init of the same surface.
            queueEvent(new SurfaceChangedRunnable(this, width, height));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    final Context context;
    GLMapViewListener listener;

    /** The markers the renderer has, by id. */
    final Map<Long, Marker> markers = new ConcurrentHashMap<>();
    /** Transactions that came before a map was loaded, committed once one is. */
    final List<Transaction> pendingTransactions = new CopyOnWriteArrayList<>();
    final MapTransform mapTransform = new MapTransform();

    /**
     * These fields hold the last values handed to the renderer. They are volatile because the main
     * thread writes them and the render thread reads them.
     */
    volatile String mapPath;
    volatile int backgroundColor;
    volatile Marker locationMarker;
    volatile TextureProvider accuracyTexture;
    volatile MeridianLocation location;
    volatile float locationHeading;
    volatile int locationDotStyle;
    volatile int locationDotMode;

    /**
     * Written and read under the pendingTransactions lock, so each transaction is either queued
     * for commit or kept pending until the next successful load.
     */
    private volatile boolean mapLoaded;
    /**
     * 0 until setMapScale is called; updateMapState replays it only when it is positive.
     */
    private volatile float mapScale;
    private volatile float[][] directionPath;
    /**
     * -1 until setDirectionStep is called; replayed only together with a non-null path.
     */
    private volatile int directionStep = -1;
    private final TransformGestureDetector gestureDetector;
    private Handler renderHandler;
    /**
     * Guarded by the view's lock; true while a drawFrame is queued and has not yet started.
     */
    private boolean frameRequested;

    public GLTextureMapView(Context context) {
        this(context, null);
    }

    public GLTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The detector works on mapTransform.matrix directly and reports back through this view's
        // transform and tap callbacks.
        gestureDetector = new TransformGestureDetector(context, mapTransform.matrix, this);
        setSurfaceTextureListener(new MapRenderer());
        // The render thread must exist before the first queueEvent, or init would be dropped.
        startRenderThread();
        queueEvent(() -> MapJNILib.init(this));
    }

    public void setListener(GLMapViewListener listener) {
        this.listener = listener;
    }

    /** Loads the map file, or shows no map for null. */
    public void setMap(File file) {
        queueEvent(new SetMapLocalRunnable(this, file));
    }

    /** The map's units per meter. */
    public void setMapScale(float scale) {
        // Stored first, so that a later renderer gets it from updateMapState.
        mapScale = scale;
        queueEvent(new SetMapScaleRunnable(this, scale));
    }

    /** The largest zoom the user may reach, 0 for no limit. */
    public void setMaxScale(float maxScale) {
        gestureDetector.setMaxScale(maxScale);
    }

    public void setMapBackgroundColor(int color) {
        backgroundColor = color;
        queueEvent(new SetBackgroundColorRunnable(this));
    }

    /**
     * Applies a transaction to the markers. Before a map is loaded it waits.
     */
    public void addTransaction(Transaction transaction) {
        // The lock pairs with setMapLocalThread, so a load that finishes between the check and the
        // add cannot leave this transaction stranded in the pending list.
        synchronized (pendingTransactions) {
            if (mapLoaded) {
                queueEvent(new CommitTransactionRunnable(this, transaction));
            } else {
                pendingTransactions.add(transaction);
            }
        }
    }

    public void clearMarkers() {
        queueEvent(new ClearMarkersRunnable(this));
    }

    /** The marker of the location dot and the texture of its accuracy circle. */
    public void setLocationMarker(Marker marker, TextureProvider accuracyTexture) {
        queueEvent(new SetLocationRunnable(this, marker, accuracyTexture));
    }

    /**
     * Moves the location dot, or takes it away for a null location.
     *
     * @param style how the renderer draws the dot
     * @param mode how the renderer follows it
     */
    public void setLocation(MeridianLocation location, int style, int mode) {
        // The runnable gets only the view, so it draws from these fields; several quick calls all
        // draw the newest values.
        this.location = location;
        locationDotStyle = style;
        locationDotMode = mode;
        queueEvent(new UpdateLocationDotRunnable(this));
        requestRender();
    }

    /**
     * Turns the location dot to a heading, in radians from north; the pitch tilts the map.
     */
    public void setHeading(float heading, float pitch) {
        locationHeading = heading;
        // Pitch goes straight to the renderer; the heading is read from locationHeading by the dot
        // update.
        queueEvent(() -> MapJNILib.setPitch(pitch));
        queueEvent(new UpdateLocationDotRunnable(this));
        requestRender();
    }

    /** The route, one array of x, y pairs a step, or null for none. */
    public void setDirectionPath(float[][] path) {
        // Kept for updateMapState, which replays the path and step after the renderer is made
        // anew.
        directionPath = path;
        queueEvent(new SetDirectionPathRunnable(this, path));
    }

    public void setDirectionStep(int step) {
        directionStep = step;
        queueEvent(new SetDirectionStepRunnable(this, step));
    }

    public void onPause() {
        queueEvent(new PauseMapRunnable(this));
    }

    public void onResume() {
        queueEvent(new ResumeMapRunnable(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, this makes a fresh thread, since the old looper has quit.
        startRenderThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely still delivers the messages already due, then ends the thread; with
        // renderHandler null, later queueEvent calls post nothing.
        renderHandler.getLooper().quitSafely();
        renderHandler = null;
    }

    private void startRenderThread() {
        // The guard keeps the constructor's thread when the view is first attached.
        if (renderHandler == null) {
            HandlerThread thread = new HandlerThread("MapRenderer");
            thread.start();
            renderHandler = new Handler(thread.getLooper());
        }
    }

    /** Runs work on the render thread; once the view is detached, work still queued adds none. */
    void queueEvent(Runnable work) {
        // Read once into a local, so a detach on the main thread cannot null it between the check
        // and the post.
        Handler handler = renderHandler;
        if (handler != null) {
            handler.post(work);
        }
    }

    /** Asks the render thread for a frame. */
    synchronized void requestRender() {
        // Merges requests: however many arrive before the render thread reaches drawFrame, one
        // frame is drawn. For example, setLocation and then setHeading may share a single draw.
        if (!frameRequested) {
            frameRequested = true;
            queueEvent(this::drawFrame);
        }
    }

    private void drawFrame() {
        // Cleared before drawing, so a request made during this frame queues another one.
        synchronized (this) {
            frameRequested = false;
        }
        String collisions = MapJNILib.drawFrame();
        if (collisions != null) {
            // Collisions are reported on the main thread; a null result posts nothing.
            post(() -> listener.onCollision(collisions));
        }
    }

    /**
     * Loads a map into the renderer, on the render thread, and commits the transactions that
     * waited for it. A null file leaves no map.
     */
    void setMapLocalThread(File file) {
        // mapPath is set even when the file is null or the load fails.
        mapPath = file == null ? null : file.getAbsolutePath();
        // loadMap is skipped for a null file, which counts as not loaded.
        boolean loaded = file != null && MapJNILib.loadMap(mapPath);
        synchronized (pendingTransactions) {
            // Set under the lock, so addTransaction sees the new state together with the emptied
            // pending list.
            mapLoaded = loaded;
            if (loaded) {
                // A loaded map starts from the identity transform, which the renderer and the
                // listener receive through onTransformChange.
                mapTransform.matrix.reset();
                onTransformChange(new Matrix());
                // Pending transactions are committed in the order they were added, then cleared.
                for (Transaction transaction : pendingTransactions) {
                    MapJNILib.commitTransaction(transaction);
                }
                pendingTransactions.clear();
            }
        }
        // A null file reports neither success nor an error.
        if (loaded) {
            post(new MapFinishedLoadingRunnable(this));
        } else if (file != null) {
            post(new MapParsingErrorRunnable(this));
        }
        // A frame is asked for in every case, so an empty or failed map also redraws.
        requestRender();
    }

    /** Hands the renderer the state it lost with its surface, on the render thread. */
    void updateMapState() {
        MapJNILib.setBackgroundColor(backgroundColor);
        // Skipped while the value is 0, which it is before setMapScale.
        if (mapScale > 0) {
            MapJNILib.setMapScale(mapScale);
        }
        // The step is replayed only together with a path; without a path, neither is sent.
        if (directionPath != null) {
            MapJNILib.setDirectionPath(directionPath);
            MapJNILib.setDirectionStep(directionStep);
        }
        requestRender();
    }

    /** Called by the renderer, on the render thread, once it has applied a transaction. */
    void onTransactionCommitted(Transaction transaction) {
        Marker[] changed = transaction.getMarkers();
        // A null marker array is treated as empty.
        for (Marker marker : changed == null ? new Marker[0] : changed) {
            // REMOVE drops each marker by its id; every other type adds it or replaces it.
            if (transaction.getType() == Transaction.Type.REMOVE) {
                markers.remove(marker.getId());
            } else {
                markers.put(marker.getId(), marker);
            }
        }
        Transaction.Listener transactionListener = transaction.getListener();
        if (transactionListener != null) {
            // Completion is posted to the main thread. An animated transaction also gets
            // onTransactionAnimationComplete once its duration, taken as milliseconds by
            // postDelayed, has passed from now.
            post(transactionListener::onTransactionComplete);
            if (transaction.isAnimated()) {
                postDelayed(transactionListener::onTransactionAnimationComplete, transaction.getAnimationDuration());
            }
        }
    }

    @Override
    public void onTransformChange(Matrix transform) {
        // The values are copied into a fresh array, so later changes to transform do not reach the
        // queued call.
        float[] values = new float[9];
        transform.getValues(values);
        queueEvent(() -> MapJNILib.setTransform(values));
        requestRender();
        // The listener receives this same Matrix object on the main thread.
        post(() -> listener.onTransformUpdated(transform));
    }

    @Override
    public void onDown(float x, float y) {
    }

    @Override
    public void onTap(float x, float y) {
        // Taps go to the render thread for a hit test; the other gestures are posted straight to
        // the main thread.
        queueEvent(new HitTestRunnable(this, x, y));
    }

    @Override
    public void onDoubleTap(float x, float y) {
        post(new DoubleTapRunnable(this, x, y));
    }

    @Override
    public void onTwoFingerTap(float x, float y) {
        post(new TwoFingerTapRunnable(this, x, y));
    }

    @Override
    public void onOneFingerLongPress(float x, float y) {
        post(new OneFingerLongPressRunnable(this, x, y));
    }

    @Override
    public void onTwoFingerLongPress(float x, float y) {
        // The position is dropped here, because the listener's two- and three-finger long presses
        // take none.
        post(new TwoFingerLongPressRunnable(this));
    }

    @Override
    public void onThreeFingerLongPress(float x, float y) {
        post(new ThreeFingerLongPressRunnable(this));
    }
}
