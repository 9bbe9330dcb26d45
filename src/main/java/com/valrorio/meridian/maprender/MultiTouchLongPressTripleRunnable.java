/*
 * Checks for a three-finger long press. It measures how far the detector's current point has moved
 * from its start point. If the move is small, it maps the start point through the detector's
 * transform matrix and fires a triple long press at the mapped point.
 */
package com.valrorio.meridian.maprender;

class MultiTouchLongPressTripleRunnable implements Runnable {
    final TransformGestureDetector detector;

    MultiTouchLongPressTripleRunnable(TransformGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        // Euclidean distance, also kept on the detector: start (0,0) and current (12,15) give
        // about 19.2, which is below 20, so the press fires.
        this.detector.multiTouchDistance = Math.sqrt(
                Math.pow((this.detector.currentPoint.x - this.detector.startPoint.x), 2.0d) +
                        Math.pow((this.detector.currentPoint.y - this.detector.startPoint.y), 2.0d));
        // only fire when the touch stayed near where it started
        if (this.detector.multiTouchDistance < 20.0d) {
            float[] touchPoint = new float[]{this.detector.startPoint.x, this.detector.startPoint.y};
            this.detector.getTransformMatrix().mapPoints(touchPoint);
            this.detector.fireTripleLongPressOnTiledImageAt(touchPoint[0], touchPoint[1]);
            TransformGestureDetector.LOG.d("Firing for multitouch long press");
        }
    }
}
