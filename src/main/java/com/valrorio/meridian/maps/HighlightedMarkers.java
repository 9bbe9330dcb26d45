package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A marker that pairs each given marker with its highlighted counterpart and tracks cluster
 * markers built from collision sets of those highlighted markers.
 */
public class HighlightedMarkers extends Marker {

    /**
     * One Highlight per marker passed to the constructor, in the same order; no entries are added
     * or removed afterwards.
     */
    private ArrayList<Highlight> highlights = new ArrayList<Highlight>();
    /**
     * Copy-on-write because buildTransactions removes entries while iterating over this list.
     */
    private CopyOnWriteArrayList<Cluster> clusters = new CopyOnWriteArrayList<Cluster>();

    // Marker creation time.
    private long creationTime;

    private HighlightedMarkers(ArrayList<Marker> markers) {
        this(markers, null);
    }

    private HighlightedMarkers(ArrayList<Marker> markers, MarkerListener listener) {
        super(-1.0f, -1.0f, 0.0f, 0.0f, 1.0f);


        for (Marker m : markers) {
            // The highlighted marker is filled in later by setHighlightFor.
            highlights.add(new Highlight(m, null));
        }

        setListener(listener);
        setShowsCallout(false);
        setCollisionCondition(CollisionType.MATCHING_WEIGHT);
        // Uptime rather than wall-clock time, so the 125 ms check in buildTransactions is not
        // affected by clock changes.
        creationTime = SystemClock.uptimeMillis();
    }

    /**
     * Builds two transactions from collision JSON shaped as
     * {"log":[{"collisionSets":[{"ids":[...]}]}]}. The UPDATE hides clustered markers, adds new
     * cluster markers and shows freed markers again. The REMOVE drops clusters that no longer
     * match. If the JSON is malformed, parsing stops there and only the sets read so far are used,
     * so any cluster not among them is removed.
     */
    ArrayList<Transaction> buildTransactions(Context context, String jsonString) {
        // Updates are animated only once more than 125 ms have passed since creation.
        long animationDuration = SystemClock.uptimeMillis() - creationTime > 125 ? 400 : 0;
        // Transaction to update the new markers onto the map.
        Transaction.Builder updates = new Transaction.Builder().setAnimationDuration(animationDuration).setType(Transaction.Type.UPDATE);
        // Transaction to clear the clustered markers from the map.
        Transaction.Builder removals = new Transaction.Builder().setAnimationDuration(200).setType(Transaction.Type.REMOVE);

        ArrayList<Marker> removedMarkers = new ArrayList<Marker>();
        ArrayList<Transaction> transactions = new ArrayList<Transaction>();
        // Copy-on-write because matched sets are removed from this list while it is being iterated
        // below.
        CopyOnWriteArrayList<ArrayList<Integer>> updatedClusters = new CopyOnWriteArrayList<ArrayList<Integer>>();

        // Parse JSON to get the updated cluster list.
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray log =  json.getJSONArray("log");

            for (int i = 0; i < log.length(); i++) {
                JSONObject jsonLogObject = log.getJSONObject(i);
                JSONArray jsonClusters = jsonLogObject.getJSONArray("collisionSets");

                for (int j = 0; j < jsonClusters.length(); j++) {
                    ArrayList<Integer> collision = new ArrayList<Integer>();
                    JSONObject jsonCluster = jsonClusters.getJSONObject(j);
                    JSONArray markerIds = jsonCluster.getJSONArray("ids");

                    for (int k = 0; k < markerIds.length(); k++) {
                        collision.add(Integer.valueOf(markerIds.getInt(k)));
                    }

                    updatedClusters.add(collision);
                }
            }
        } catch (JSONException e) {
            // just ignore.
        }

        // remove any clusters in the clusters array which have markerIds not contained in updatedClusters list.
        outer: for (Cluster existing : clusters) {
            for (ArrayList<Integer> updatedCluster : updatedClusters) {
                // Lists are compared element by element in order, so the same ids in a different
                // order count as a different cluster.
                if (existing.markerIds.equals(updatedCluster)) {
                    // A matched set keeps its existing cluster marker and is not rebuilt in the
                    // next loop.
                    updatedClusters.remove(updatedCluster);
                    continue outer;
                }
            }

            removals.addMarker(existing.clusteredMarker);
            // These markers are shown again at the end unless a new cluster below claims them.
            removedMarkers.addAll(existing.clusteredMarker.getClusteredMarkers());
            clusters.remove(existing);
        }

        // for any remaining updatedMarkers not in the clusters array, create a new ClusteredMarker.
        for (ArrayList<Integer> updatedCluster : updatedClusters) {
            ArrayList<Marker> markersInCluster = new ArrayList<Marker>();
            // Get the average location of the clustered markers within their current collision set.
            float averageX = 0f, averageY = 0f;
            int newCount = 0;

            // Ids with no matching highlighted marker add nothing to the centre and are counted in
            // newCount.
            ids: for (int markerId : updatedCluster) {

                for (Highlight highlight : highlights) {
                    Marker marker = highlight.getHighlightedMarker();

                    if (marker.getId() == markerId) {
                        // Hide each marker in the cluster.
                        marker.setAlpha(0);
                        updates.addMarker(marker);

                        // Figure out cluster center;
                        averageX += marker.getPosition()[0];
                        averageY += marker.getPosition()[1];

                        // Populate the list of markers in the cluster.
                        markersInCluster.add(marker);

                        // No longer shown again on its own.
                        removedMarkers.remove(marker);

                        continue ids;
                    }
                }

                // Counts the ids with no matching marker.
                newCount += 1;
            }

            // A set matching no highlighted marker gets no cluster.
            if (markersInCluster.isEmpty()) {
                continue;
            }

            // Calculate the cluster center from the average of collision set markers.
            averageX = averageX / (updatedCluster.size() - newCount);
            averageY = averageY / (updatedCluster.size() - newCount);

            ClusteredMarker cluster = new ClusteredMarker.Builder(context, this, markersInCluster).setPosition(averageX, averageY).build();
            updates.addMarker(cluster);

            // Add the new cluster to the Cluster array.
            clusters.add(new Cluster(cluster, updatedCluster));
        }

        // Show the markers of removed clusters again.
        for (Marker m : removedMarkers) {
            m.setAlpha(1);
            updates.addMarker(m);
        }

        // The UPDATE transaction always comes before the REMOVE transaction in the returned list.
        transactions.add(updates.build());
        transactions.add(removals.build());
        return transactions;
    }

    /**
     * Returns the highlight objects.
     */
    ArrayList<Highlight> getHighlights() {
        return highlights;
    }

    /**
     * Determines whether this object contains a specific highlighted marker.
     */
    public boolean containsHighlightedMarker(Marker highlighted) {
        for (Highlight h : highlights) {
            if (h.highlightedMarker == highlighted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether this object contains a specific marker. (Not necessarily highlighted)
     */
    public boolean containsMarker(Marker other) {
        for (Highlight h : highlights) {
            if (h.originalMarker == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the matching marker for the highlighted marker parameter.
     */
    public Marker markerForHighlightedMarker(Marker highlighted) {
        for (Highlight h : highlights) {
            if (h.highlightedMarker == highlighted) {
                return h.originalMarker;
            }
        }
        return null;
    }

    /**
     * Sets the highlighted marker on every entry whose original is this exact instance. If nothing
     * matches, no entry changes.
     */
    void setHighlightFor(Marker highlighted, Marker originalMarker) {
        for (Highlight h : highlights) {
            if (h.originalMarker == originalMarker) {
                h.highlightedMarker = highlighted;
            }
        }
    }

    /**
     * Returns null; this marker has no bitmap of its own.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public boolean canBeSelected() {
        return false;
    }

    /**
     * Pairs a cluster marker with the collision ids it was built from. Those ids are matched
     * against each new collision set.
     */
    class Cluster {

        private ClusteredMarker clusteredMarker;
        private ArrayList<Integer> markerIds;

        Cluster(ClusteredMarker marker, ArrayList<Integer> markerIds) {
            this.clusteredMarker = marker;
            this.markerIds = markerIds;
        }
    }

    class Highlight {

        private Marker highlightedMarker;
        private Marker originalMarker;
        /**
         * The original marker's alpha at construction, restored by buildClearTransactions.
         */
        private float alpha;

        Highlight(Marker originalMarker, Marker highlightedMarker) {
            this.originalMarker = originalMarker;
            this.highlightedMarker = highlightedMarker;
            this.alpha = originalMarker.getAlpha();
        }

        Marker getHighlightedMarker() {
            return this.highlightedMarker;
        }

        Marker getOriginalMarker() {
            return this.originalMarker;
        }

        float getAlpha() {
            return this.alpha;
        }
    }

    /**
     * Builder class for HighlightMarkers.
     */
    public static class Builder {

        private ArrayList<Marker> markersToHighlight;

        public Builder(ArrayList<Marker> markersToHighlight) {
            // A null list is rejected here because the constructor iterates over it.
            if (markersToHighlight == null) {
                throw new UnsupportedOperationException("Must pass a non-null markersToHighlight object to HighlightMarkersBuilder()");
            }

            this.markersToHighlight = markersToHighlight;
        }

        public HighlightedMarkers build() {
            return new HighlightedMarkers(markersToHighlight);
        }

        public Builder setHighlightedMarkers(ArrayList<Marker> markersToHighlight) {
            this.markersToHighlight = markersToHighlight;
            return this;
        }
    }

    /**
     * Undoes the highlight without animation: removes every cluster and highlighted marker and
     * puts each original marker back with its saved alpha. The clusters list itself is not
     * emptied.
     */
    ArrayList<Transaction> buildClearTransactions() {
        // Transaction to update the original markers back onto the map.
        Transaction.Builder updates = new Transaction.Builder().setAnimationDuration(0).setType(Transaction.Type.UPDATE);
        // Transaction to clear the highlight markers from the map.
        Transaction.Builder removals = new Transaction.Builder().setAnimationDuration(0).setType(Transaction.Type.REMOVE);
        ArrayList<Transaction> transactions = new ArrayList<Transaction>();

        for (Cluster c : clusters) {
            removals.addMarker(c.clusteredMarker);
        }

        for (Highlight highlight : highlights) {
            removals.addMarker(highlight.getHighlightedMarker());
            Marker marker = highlight.getOriginalMarker();
            marker.setAlpha(highlight.getAlpha());
            updates.addMarker(marker);
        }

        transactions.add(updates.build());
        transactions.add(removals.build());
        return transactions;
    }
}
