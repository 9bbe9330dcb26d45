/*
 * Mutable map position that setters fill in, with a copy constructor that gives an independent
 * copy. Its time is the elapsedRealtime at which it was taken, so the age keeps counting through
 * sleep and ignores wall-clock changes.
 */
package com.valrorio.meridian.location;

import android.graphics.PointF;
import android.os.SystemClock;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Geom;

/**
 * A position on a map: the map's key and a point in the map's units, with its accuracy and the
 * time it was taken.
 */
public class MeridianLocation {

    private EditorKey mapKey;
    private PointF point;
    private double accuracy;
    private long timestamp = SystemClock.elapsedRealtime();

    public MeridianLocation() {
    }

    public MeridianLocation(MeridianLocation other) {
        mapKey = other.mapKey;
        // A new PointF, so moving the copy's point leaves the original unchanged, whereas setPoint
        // keeps the caller's own object.
        point = other.point == null ? null : new PointF(other.point.x, other.point.y);
        accuracy = other.accuracy;
        timestamp = other.timestamp;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    public void setMap(EditorKey mapKey) {
        this.mapKey = mapKey;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public long getAgeMillis() {
        return SystemClock.elapsedRealtime() - timestamp;
    }

    public void setAgeMillis(long ageMillis) {
        // Moves the taken time back from now: an age of 500 ms reads 500 now and 1500 a second
        // later.
        timestamp = SystemClock.elapsedRealtime() - ageMillis;
    }

    /**
     * @return the distance between the two points, in map units.
     */
    public double distanceTo(MeridianLocation other) {
        // Both locations need a point, since a null one throws inside Geom; the map keys are not
        // compared.
        return Geom.distanceBetweenTwoPoints(point, other.point);
    }
}
