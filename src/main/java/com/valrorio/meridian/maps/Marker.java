/*
 * Holds a map marker's state (a fixed position, a changeable anchor, weight, name, collision
 * rules, callout flag, alpha and tap listener) on top of the texture its subclasses provide.
 * Setters only store values. Nothing is redrawn until invalidate is called. invalidate tells every
 * registered change listener, with a flag saying whether the bitmap itself must be drawn again.
 * Change listeners can only be added and removed from within the package.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.maprender.TextureProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bitmap drawn on the map at a point in the map's units. The anchor is the point of the bitmap
 * that sits on the position, as fractions of its width from the left and of its height from the
 * bottom. Markers that collide may hide one another: the heavier one stays.
 */
public abstract class Marker extends TextureProvider {

    /**
     * Told when the user taps the marker.
     */
    public interface MarkerListener {
        void onMarkerTapped(Marker marker);
    }

    /**
     * Told when the marker changes: with true when its bitmap must be drawn again, with false when
     * only its other properties changed.
     */
    public interface OnChangeListener {
        void onMarkerChanged(Marker marker, boolean selected);
    }

    /**
     * Which colliding markers this one may hide: any of them, or only those of its own weight.
     */
    public enum CollisionType {
        ANY, MATCHING_WEIGHT
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while invalidate walks the list;
     * the loop keeps iterating over the snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<OnChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    /**
     * Final and never written after construction, so a marker's position is fixed; getPosition
     * hands out copies.
     */
    private final float[] position;
    private final float[] anchor;
    private float weight;
    private String name;
    private boolean collision;
    private CollisionType collisionCondition = CollisionType.ANY;
    private boolean showsCallout = true;
    private float alpha = 1f;
    private MarkerListener listener;

    protected Marker(float x, float y) {
        // An anchor of 0.5, 0.5 puts the bitmap's centre on the position.
        this(x, y, 0.5f, 0.5f);
    }

    protected Marker(float x, float y, float anchorX, float anchorY) {
        // A marker weighs 1 unless the five-argument constructor is used.
        this(x, y, anchorX, anchorY, 1f);
    }

    protected Marker(float x, float y, float anchorX, float anchorY, float weight) {
        position = new float[]{x, y};
        anchor = new float[]{anchorX, anchorY};
        this.weight = weight;
    }

    /**
     * @return a copy of the size, which the caller may change.
     */
    @Override
    public int[] getSize() {
        // Cloned so a caller changing the returned array cannot alter the array the texture
        // provider handed back.
        return super.getSize().clone();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return a copy of the position, x then y.
     */
    public float[] getPosition() {
        return position.clone();
    }

    /**
     * @return a copy of the anchor, x then y.
     */
    public float[] getAnchor() {
        return anchor.clone();
    }

    /**
     * Written into the existing array in place, so copies already returned by getAnchor keep the
     * old values. For example 0.5, 0 sets the bottom middle of the bitmap on the position.
     */
    public void setAnchor(float x, float y) {
        anchor[0] = x;
        anchor[1] = y;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean hasCollision() {
        return collision;
    }

    public void setCollision(boolean collision) {
        this.collision = collision;
    }

    public CollisionType getCollisionCondition() {
        return collisionCondition;
    }

    public void setCollisionCondition(CollisionType collisionCondition) {
        this.collisionCondition = collisionCondition;
    }

    public boolean getShowsCallout() {
        return showsCallout;
    }

    public void setShowsCallout(boolean showsCallout) {
        this.showsCallout = showsCallout;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public MarkerListener getListener() {
        return listener;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public boolean canBeSelected() {
        return true;
    }

    /**
     * Tells the change listeners that the marker changed.
     *
     * @param redraw true when the bitmap must be drawn again.
     */
    public void invalidate(boolean redraw) {
        // Listeners are called synchronously on the caller's thread, in the order they were added.
        for (OnChangeListener l : changeListeners) {
            l.onMarkerChanged(this, redraw);
        }
    }

    /**
     * Adds a change listener.
     */
    void addChangeListener(OnChangeListener listener) {
        // addIfAbsent keeps one entry per listener, so adding it twice still gives one call per
        // invalidate, and a single remove drops it.
        changeListeners.addIfAbsent(listener);
    }

    /**
     * Removes a change listener.
     */
    void removeChangeListener(OnChangeListener listener) {
        changeListeners.remove(listener);
    }
}
