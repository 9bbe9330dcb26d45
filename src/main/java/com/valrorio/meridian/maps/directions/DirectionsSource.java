/*
 * Describes where a journey starts. The MapPoint subclass pairs a map key with a point, and
 * forMapPoint builds one in a single call.
 */
package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;

import java.io.Serializable;

/**
 * Where a journey starts.
 */
public class DirectionsSource implements Serializable {
    private static final long serialVersionUID = 0;

    /**
     * A point on a map.
     */
    public static class MapPoint extends DirectionsSource {
        private EditorKey mapKey;
        /**
         * Kept as two floats: getPoint builds a new PointF on each call and setPoint copies the
         * coordinates, so later changes to either PointF never reach the source.
         */
        private float x, y;

        public EditorKey getMapKey() {
            return mapKey;
        }

        public void setMapKey(EditorKey mapKey) {
            this.mapKey = mapKey;
        }

        public PointF getPoint() {
            return new PointF(x, y);
        }

        public void setPoint(PointF point) {
            x = point.x;
            y = point.y;
        }
    }

    public static DirectionsSource forMapPoint(EditorKey mapKey, PointF point) {
        MapPoint source = new MapPoint();
        source.setMapKey(mapKey);
        source.setPoint(point);
        return source;
    }
}
