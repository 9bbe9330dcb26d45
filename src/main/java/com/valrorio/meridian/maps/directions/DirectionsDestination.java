/*
 * Describes where directions should lead, as one of several subclasses: a map point, a placemark
 * key, a placemark type, or map points tied to a friend or tag. The friend and tag variants copy
 * that object's location into the inherited map key and point. Static factories check their input,
 * build the matching subclass and return it typed as the base class. The base class also holds an
 * optional list of keys excluded from search, which among the factories only forPlacemarkKey
 * fills.
 */
package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.locationsharing.Friend;
import com.valrorio.meridian.locationsharing.Location;
import com.valrorio.meridian.tags.TagBeacon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DirectionsDestination implements Serializable {

    public static class MapPoint extends DirectionsDestination {

        private EditorKey mapKey;
        /**
         * The point is kept as two floats. getPointF returns a fresh PointF each call, so changing
         * the returned object does not move the destination.
         */
        private float x, y;

        public EditorKey getMapKey() {
            return mapKey;
        }

        public PointF getPointF() {
            return new PointF(x, y);
        }

        public void setMapKey(EditorKey key) {
            mapKey = key;
        }

        /**
         * A null point throws NullPointerException, as its fields are read directly.
         */
        public void setPointF(PointF point) {
            this.x = point.x;
            this.y = point.y;
        }

    }

    public static class PlacemarkKey extends DirectionsDestination {

        private EditorKey placemarkKey;

        public EditorKey getPlacemarkKey() { return placemarkKey; }

        public void setPlacemarkKey(EditorKey key) {
            placemarkKey = key;
        }

    }

    public static class PlacemarkType extends DirectionsDestination {

        private String placemarkType;

        public String getPlacemarkType() {
            return placemarkType;
        }

        public void setPlacemarkType(String type) {
            placemarkType = type;
        }

    }

    public static class FriendPoint extends MapPoint{

        private Friend friend;
        private Location initialLocation;

        public Friend getFriend() {
            return friend;
        }

        public Location getInitialLocation() {
            return initialLocation;
        }

        /**
         * Takes a snapshot of the friend's location at call time, truncating each coordinate
         * toward zero, so 12.8 becomes 12. If the friend has no location, the map key and point
         * keep their previous values. A null friend throws NullPointerException.
         */
        public void setFriend(Friend friend) {
            this.friend = friend;
            initialLocation = friend.getLocation();
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPointF(new PointF(initialLocation.getX().intValue(), initialLocation.getY().intValue()));
            }
        }

        /**
         * Requires setFriend to have run first, since friend is dereferenced. It re-reads the
         * friend's location with the same truncation and the same keep-old-values rule.
         */
        public void updateInitialLocation() {
            initialLocation = friend.getLocation();
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPointF(new PointF(initialLocation.getX().intValue(), initialLocation.getY().intValue()));
            }
        }

    }

    /**
     * Locations pushed through updateLocation are only stored. The destination's map key and point
     * move only when updateInitialLocation is called. Unlike FriendPoint, the tag's point is used
     * without truncation.
     */
    public static class TagPoint extends MapPoint{

        private TagBeacon tag;
        private MeridianLocation initialLocation, currentLocation;

        public MeridianLocation getCurrentLocation() {
            return currentLocation;
        }

        public MeridianLocation getInitialLocation() {
            return initialLocation;
        }

        public TagBeacon getTag() {
            return tag;
        }

        public void setTag(TagBeacon tag) {
            this.tag = tag;
            initialLocation = tag.getLocation();
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPointF(initialLocation.getPoint());
            }
        }

        public void updateInitialLocation() {
            // prefer the latest updated location, else fall back to the tag's own location
            initialLocation = currentLocation == null ? tag.getLocation() : currentLocation;
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPointF(initialLocation.getPoint());
            }
        }

        public void updateLocation(MeridianLocation location) {
            currentLocation = location;
        }

    }

    public static DirectionsDestination forFriend(Friend friend) {
        if (friend == null) {
            throw new IllegalArgumentException("friend parameter must not be null.");
        }

        // Checking the location and its map key here ensures setFriend below always fills the map
        // key and point.
        if (friend.getLocation() == null || friend.getLocation().getMapKey() == null) {
            throw new IllegalArgumentException("friend must have a valid location.");
        }

        FriendPoint destination = new FriendPoint();
        destination.setFriend(friend);
        return destination;
    }

    public static DirectionsDestination forMapPoint(EditorKey mapKey, PointF pointF) {
        if (mapKey == null) {
            throw new IllegalArgumentException("mapKey parameter must not be null.");
        }
        // NaN in either coordinate is rejected along with a null point.
        if (pointF == null || Float.isNaN(pointF.x) || Float.isNaN(pointF.y)) {
            throw new IllegalArgumentException("point parameter must not be null and must have real numbers.");
        }

        MapPoint destination = new MapPoint();
        destination.setMapKey(mapKey);
        destination.setPointF(pointF);
        return destination;
    }

    public static DirectionsDestination forPlacemarkKey(EditorKey placemarkKey) {
        if (placemarkKey == null) {
            throw new IllegalArgumentException("placemarkKey parameter must not be null.");
        }

        PlacemarkKey destination = new PlacemarkKey();
        destination.setPlacemarkKey(placemarkKey);
        // The key is recorded as its own search exclusion. Collections.singletonList is immutable,
        // so changing the list returned by getSearchExclusions throws
        // UnsupportedOperationException.
        destination.setSearchExclusions(Collections.singletonList(placemarkKey));
        return destination;
    }

    public static List<DirectionsDestination> forPlacemarkKeys(Collection<EditorKey> placemarkKeys) {
        if (placemarkKeys == null || placemarkKeys.size() <= 0) {
            throw new IllegalArgumentException("placemarkKeys parameter must not be null or of zero size.");
        }

        List<DirectionsDestination> out = new ArrayList<>();
        // Each key goes through forPlacemarkKey, so a null element throws IllegalArgumentException
        // partway through and no list is returned. Output order follows the collection's iteration
        // order.
        for (EditorKey key : placemarkKeys) {
            out.add(forPlacemarkKey(key));
        }
        return out;
    }

    public static DirectionsDestination forPlacemarkType(String placemarkType) {
        // Null or empty, as judged by Strings.isNullOrEmpty, is rejected. The string is stored as
        // given.
        if (Strings.isNullOrEmpty(placemarkType)) {
            throw new IllegalArgumentException("placemarkType parameter must not be null or empty.");
        }

        PlacemarkType destination = new PlacemarkType();
        destination.setPlacemarkType(placemarkType);
        return destination;
    }

    public static DirectionsDestination forTag(TagBeacon tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag parameter must not be null.");
        }

        // As with forFriend, the tag must already have a location with a map key, so setTag always
        // fills the map key and point.
        if (tag.getLocation() == null || tag.getLocation().getMapKey() == null) {
            throw new IllegalArgumentException("tag must have a valid location.");
        }

        TagPoint destination = new TagPoint();
        destination.setTag(tag);
        return destination;
    }

    /**
     * Null unless set by setSearchExclusions or forPlacemarkKey. The list is stored by reference
     * without copying.
     */
    private List<EditorKey> searchExclusions;

    public List<EditorKey> getSearchExclusions(){
         return searchExclusions;
    }

    public void setSearchExclusions(List<EditorKey> searchExclusions){
        this.searchExclusions = searchExclusions;
    }

}
