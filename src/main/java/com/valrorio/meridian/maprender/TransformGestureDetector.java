/*
 * Feeds each touch event to a ScaleGestureDetector and then a GestureDetector. Scrolls
 * post-translate the shared transform, and pinches post-scale it about the fingers' focus with the
 * X scale capped at maxScale; each change hands the listener a copy of the matrix. Single-finger
 * taps, double taps and long presses are reported at map points found by inverting the transform.
 * onTouchEvent itself tracks the centre of all fingers and, on a second or third finger, schedules
 * a long-press runnable on the main looper that any lift, up or cancel removes. Every event must
 * be passed in for this to hold.
 */
package com.valrorio.meridian.maprender;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.valrorio.meridian.log.MeridianLogger;

/**
 * Turns a view's touches into changes of its transform (drags pan, pinches zoom) and into
 * gestures, reported at the point of the map under the touch: taps, double taps, two-finger taps,
 * and one-, two- and three-finger long presses.
 */
public class TransformGestureDetector {

    public interface TransformGestureListener {
        void onDown(float x, float y);

        void onTap(float x, float y);

        void onDoubleTap(float x, float y);

        void onTwoFingerTap(float x, float y);

        void onOneFingerLongPress(float x, float y);

        void onTwoFingerLongPress(float x, float y);

        void onThreeFingerLongPress(float x, float y);

        /**
         * Gets a new Matrix copied from the transform, so later gestures do not change the matrix
         * the listener keeps.
         */
        void onTransformChange(Matrix transform);
    }

    static final MeridianLogger LOG = MeridianLogger.forTag("TransformGestureDetector").andFeature(MeridianLogger.Feature.MAPS);

    /** How far the fingers' centre moved between a multi-touch press and its long-press check. */
    double multiTouchDistance;
    /** The fingers' centre, in the view, when the last finger went down. */
    final PointF startPoint = new PointF();
    /** The fingers' centre, in the view, now. */
    final PointF currentPoint = new PointF();

    private final Matrix transform;
    private final TransformGestureListener listener;
    /**
     * Bound to the main looper, so the multi-finger long presses run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    /**
     * Each runnable is made once and reused, so removeCallbacks in cancelMultiTouch finds the same
     * instance that postDelayed queued.
     */
    private final Runnable twoFingerLongPress = new MultiTouchLongPressDoubleRunnable(this);
    private final Runnable threeFingerLongPress = new MultiTouchLongPressTripleRunnable(this);
    /**
     * Zero, the default, or any value not above zero leaves zoom unlimited.
     */
    private float maxScale;
    private long twoFingerDownTime;
    /**
     * Armed when the second finger goes down; disarmed by a third finger or by any finger lifting.
     */
    private boolean twoFingerTap;

    /**
     * @param transform maps the map's points to the view's; the gestures change it.
     */
    public TransformGestureDetector(Context context, Matrix transform, TransformGestureListener listener) {
        // Kept, not copied: every pan and zoom changes the caller's matrix in place.
        this.transform = transform;
        this.listener = listener;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                PointF p = toMap(e.getX(), e.getY());
                listener.onDown(p.x, p.y);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                PointF p = toMap(e.getX(), e.getY());
                listener.onTap(p.x, p.y);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                PointF p = toMap(e.getX(), e.getY());
                listener.onDoubleTap(p.x, p.y);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PointF p = toMap(e.getX(), e.getY());
                listener.onOneFingerLongPress(p.x, p.y);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                transform.postTranslate(-dx, -dy);
                listener.onTransformChange(new Matrix(transform));
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float[] values = new float[9];
                transform.getValues(values);
                // Only zooming in is capped. With a current X scale of 4, a factor of 1.5 and
                // maxScale 5, the product 6 exceeds 5, so the factor becomes 5 / 4 = 1.25 and the
                // scale lands on exactly 5.
                if (maxScale > 0 && values[Matrix.MSCALE_X] * factor > maxScale) {
                    factor = maxScale / values[Matrix.MSCALE_X];
                }
                // Scaling about the focus keeps the map point between the fingers fixed on screen.
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                listener.onTransformChange(new Matrix(transform));
                return true;
            }
        });
    }

    /**
     * @param maxScale the largest zoom allowed, 0 for no limit.
     */
    public void setMaxScale(float maxScale) {
        // Applies from the next pinch; a transform already past the limit is not scaled back.
        this.maxScale = maxScale;
    }

    /**
     * @return the matrix that maps the view's points to the map's.
     */
    public Matrix getTransformMatrix() {
        Matrix inverse = new Matrix();
        // Matrix.invert leaves the new identity matrix untouched when the transform cannot be
        // inverted, so a singular transform maps points unchanged. A fresh matrix is returned on
        // each call, so callers may change it.
        transform.invert(inverse);
        return inverse;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, including the pointer events handled below.
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);

        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Averages the pointers: fingers at (100, 200) and (300, 400) give (200, 300). On
        // ACTION_POINTER_UP the count still includes the finger being lifted.
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        currentPoint.set(x, y);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A long press of two or three fingers is checked once the press has lasted.
                cancelMultiTouch();
                // Reset at every new finger, so movement is measured from the latest press.
                startPoint.set(currentPoint);
                // The count includes the finger just down. A count of 2 schedules the two-finger
                // check, and 3 replaces it with the three-finger check and ends any tap. Four or
                // more schedule nothing after the cancel above.
                if (count == 2) {
                    twoFingerTap = true;
                    twoFingerDownTime = event.getEventTime();
                    handler.postDelayed(twoFingerLongPress, ViewConfiguration.getLongPressTimeout());
                } else if (count == 3) {
                    twoFingerTap = false;
                    handler.postDelayed(threeFingerLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting cancels a pending long press.
                cancelMultiTouch();
                // Two fingers lifted before a long press, near where they went down, tap.
                if (twoFingerTap && count == 2 && event.getEventTime() - twoFingerDownTime < ViewConfiguration.getLongPressTimeout()
                        && Math.hypot(currentPoint.x - startPoint.x, currentPoint.y - startPoint.y) < 20) {
                    // With the fingers down at 1000 ms, a lift at 1300 ms, a 400 ms timeout and 12
                    // px moved, both tests pass. The tap is then reported at the start centre,
                    // converted to the map; the 20 is in view pixels.
                    PointF p = toMap(startPoint.x, startPoint.y);
                    listener.onTwoFingerTap(p.x, p.y);
                }
                // Cleared on every lift, so one two-finger press taps at most once.
                twoFingerTap = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last finger up or a cancel ends any pending long press.
                cancelMultiTouch();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Called by the long-press runnables; the coordinates pass to the listener unchanged.
     */
    void fireDoubleLongPressOnTiledImageAt(float x, float y) {
        listener.onTwoFingerLongPress(x, y);
    }

    void fireTripleLongPressOnTiledImageAt(float x, float y) {
        listener.onThreeFingerLongPress(x, y);
    }

    private void cancelMultiTouch() {
        handler.removeCallbacks(twoFingerLongPress);
        handler.removeCallbacks(threeFingerLongPress);
    }

    private PointF toMap(float x, float y) {
        // Builds a new inverse on each call, so the conversion always uses the transform as it is
        // now.
        float[] point = {x, y};
        getTransformMatrix().mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
