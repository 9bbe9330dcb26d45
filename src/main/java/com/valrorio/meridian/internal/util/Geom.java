/*
 * Plane and angle helpers for map points, plus the magnetic declination of a map from its latitude
 * and longitude. The point helpers work in the points' own units and return new PointF objects
 * without changing their arguments.
 */
package com.valrorio.meridian.internal.util;

import android.graphics.PointF;
import android.hardware.GeomagneticField;

import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.maps.MapInfo;

public final class Geom {

    private static final double TWO_PI = 2 * Math.PI;

    private Geom() {
    }

    public static double distanceBetweenTwoPoints(PointF a, PointF b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * @return the point of the segment from a to b that is closest to p.
     */
    public static PointF closestPointAlongLineToPoint(PointF a, PointF b, PointF p) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        // A zero-length segment would divide by zero below, so its single point is the answer.
        if (lengthSquared == 0) {
            return new PointF(a.x, a.y);
        }
        // t is the projection of p onto the line as a fraction of the segment: with a at (0,0), b
        // at (10,0) and p at (4,3), t is 40/100 = 0.4, giving (4,0).
        float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        // Clamping keeps the answer on the segment: a p beyond b gives t over 1 and returns b
        // itself.
        t = Math.max(0, Math.min(1, t));
        return new PointF(a.x + t * dx, a.y + t * dy);
    }

    /**
     * @return the angle in [0, 2π).
     */
    public static double normalizeRadians(double radians) {
        double normalized = radians % TWO_PI;
        // Java's % keeps the sign of the dividend, so -π/2 stays -π/2 and is lifted to 3π/2.
        return normalized < 0 ? normalized + TWO_PI : normalized;
    }

    /**
     * The magnetic declination, in degrees east of true north, where the map lies on the earth (an
     * indoor map is small enough for one value to hold for every location on it). A map without a
     * GPS reference gives 0.
     */
    public static double getDeclination(MeridianLocation location, MapInfo mapInfo) {
        if (mapInfo == null || Double.isNaN(mapInfo.getLatitude()) || Double.isNaN(mapInfo.getLongitude())) {
            return 0;
        }
        return new GeomagneticField((float) mapInfo.getLatitude(), (float) mapInfo.getLongitude(), 0,
                System.currentTimeMillis()).getDeclination();
    }
}
