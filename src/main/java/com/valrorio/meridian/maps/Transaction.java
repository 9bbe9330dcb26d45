package com.valrorio.meridian.maps;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A transaction groups changes to one or more {@link Marker}s so that they are applied together.
 */
public class Transaction {

    /**
     * Describes the status of a transaction.
     */
    public interface Listener {
        /**
         * Called when a transaction has completed changing its marker(s).
         */
       void onTransactionComplete();

        /**
         * Called after the transaction has finished its animation.
         */
        void onTransactionAnimationComplete();

        /**
         * Called if the transaction fails.
         */
        void onTransactionFailed();
        void onTransactionCanceled();
    }

    /**
     * Describes what should be done to markers
     */
    public enum Type {
        UPDATE, REMOVE, INVALIDATE
    };

    /**
     * Private so that instances can only be created through Builder.
     */
    private Transaction() {}

    /**
     * Shared by every Transaction; incrementAndGet keeps ids distinct even when transactions are
     * built on several threads.
     */
    private static AtomicLong idCounter = new AtomicLong(0);
    /**
     * The first id issued is 1, and later ids only grow, so 0 is never assigned.
     */
    private final long id = idCounter.incrementAndGet();
    /**
     * Default of 500 ms, so a freshly built transaction is animated unless told otherwise.
     */
    private long animationDuration = 500L;
    private Listener listener;
    private final List<Marker> markers = new ArrayList<>();
    private Type type = Type.UPDATE;

    public long getAnimationDuration() {
        return animationDuration;
    }

    public long getId() {
        return id;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Retrieves the markers associated with this transaction
     * @return an array of markers, or null if there are none
     */
    public Marker[] getMarkers() {
        // Returns null rather than an empty array, so callers must check for null.
        if (markers.size() <= 0) {
            return null;
        }
        // The array is new, so changing it leaves the transaction's own list untouched.
        Marker[] result = new Marker[markers.size()];
        markers.toArray(result);
        return result;
    }

    /**
     * Gets the type of action this transaction refers to.
     * @return the Type for this transaction.
     */
    public Type getType() {
        return type;
    }

    /**
     * Tests if this transaction is animated or not.
     * @return true if it is, false otherwise.
     */
    public boolean isAnimated() {
        // Zero and negative durations both count as not animated.
        return ((animationDuration > 0L));
    }

    /**
    * Creates instances of {@link Transaction} using a fluent style API.
    */
    public static class Builder {
        /**
         * The builder changes this one instance and build() returns it, so calls made after
         * build() still change the built transaction.
         */
        private final Transaction transaction;

        public Builder() {
            transaction = new Transaction();
        }

        /**
         * Adds a single marker to the transaction.
         * @param marker the marker to add
         * @return this builder
         */
        public Builder addMarker(@NonNull Marker marker) {
            // Duplicates are kept; adding the same marker twice puts it in the list twice.
            transaction.markers.add(marker);
            return this;
        }

        /**
         * Adds a collection of markers to the transaction.
         * @param markers the markers to add
         * @return this builder
         */
        public Builder addMarkers(@NonNull Collection<Marker> markers) {
            transaction.markers.addAll(markers);
            return this;
        }

        /**
         * Creates a Transaction from the provided data.
         * @return a Transaction
         */
        public Transaction build() {
            return transaction;
        }

        /**
         * Returns the number of Markers associated with this transaction.
         * @return the number of Markers.
         */
        public long getSize() {
            // The int list size is widened to long.
            return transaction.markers.size();
        }

        /**
         * Sets whether or not this transaction is animated.
         *
         * @param animated whether the transaction should be animated or not.
         * @return this builder.
         */
        public Builder setAnimated(boolean animated) {
            // true keeps an earlier positive duration (1200 stays 1200) or restores 500 ms if it
            // was 0 or less; false sets 0.
            transaction.animationDuration = animated ? (transaction.animationDuration > 0 ? transaction.animationDuration : 500L) : 0L;
            return this;
        }

        /**
         * Sets how long this transaction should take in its animation.
         *
         * @param duration - time in milliseconds.
         * @return this builder.
         */
        public Builder setAnimationDuration(long duration) {
            // Not checked. A value of 0 or less turns the animation off, and a later
            // setAnimated(false) overrides it.
            transaction.animationDuration = duration;
            return this;
        }

        /**
         * Sets the listener for this transaction.
         * @param listener - A Transaction.Listener.
         * @return this builder.
         */
        public Builder setListener(@NonNull Listener listener) {
            transaction.listener = listener;
            return this;
        }

        /**
         * Sets what action this Transaction represents.
         * @param type the action to be taken
         * @return This Builder.
         */
        public Builder setType(@NonNull Type type) {
            transaction.type = type;
            return this;
        }
    }
}
