package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Geom;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.locationsharing.Location;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates a location-to-location path between two points at a single location, through
 * potentially multiple maps
 */
@SuppressWarnings("unused")
public class Route implements Serializable {
    private static final long serialVersionUID = 0;

    private static final MeridianLogger logger = MeridianLogger.forTag("Route")
            .andFeature(MeridianLogger.Feature.DIRECTIONS);

    private TransportType transportType;
    private float distance;
    private double expectedTravelTime;
    private List<RouteStep> steps;
    private Placemark nearestPlacemarkToOrigin;
    private Placemark nearestPlacemarkToDestination;
    private DirectionsSource.MapPoint origin;
    private DirectionsDestination.MapPoint destination;
    /**
     * Used as a distance in meters: it caps the skip-ahead threshold in AutoAdvanceInfo, which is
     * compared with a map distance divided by units per meter.
     */
    private static float maxSnapDistance = 6.1f;

    /**
     * Requires "distance", "time", "type" and "steps", and throws JSONException if any is missing.
     * The placemark fields are optional.
     */
    public static Route fromJSONObject(final JSONObject routeJSON, final EditorKey locationKey,
                                DirectionsSource.MapPoint origin, DirectionsDestination.MapPoint destination) throws JSONException {
        Route route = new Route();

        route.distance = (float) routeJSON.getDouble("distance");
        route.expectedTravelTime = routeJSON.getDouble("time");

        // Check route walk type
        String routeWalkType = routeJSON.getString("type");
        // A type other than "walking" or "accessible" leaves transportType null.
        if(routeWalkType.equals("walking")){
            route.transportType = TransportType.WALKING;
        }else if(routeWalkType.equals("accessible")){
            route.transportType = TransportType.ACCESSIBLE;
        }
        route.origin = origin;
        route.destination = destination;

        route.steps = new ArrayList<>();
        JSONArray jsonSteps = routeJSON.getJSONArray("steps");
        for (int i = 0; i < jsonSteps.length(); i++) {
            route.steps.add(RouteStep.fromJSONObject(jsonSteps.getJSONObject(i), locationKey));
        }

        // Placemark keys need a map key taken from a step, so with no steps both placemarks stay
        // null even if their ids are present.
        if(route.steps.size() > 0){
            EditorKey originMapKey = route.steps.get(0).getMapKey();
            if (routeJSON.has("from_placemark_id")) {
                route.nearestPlacemarkToOrigin = new Placemark();

                route.nearestPlacemarkToOrigin.setKey(EditorKey.forPlacemark(routeJSON.optString("from_placemark_id"), originMapKey));
                route.nearestPlacemarkToOrigin.setName(routeJSON.optString("from_placemark_name",""));
            }

            // The destination placemark is keyed to the map of the last step, which may differ
            // from the origin's map.
            EditorKey destinationMapKey = route.steps.get(route.steps.size() - 1).getMapKey();
            if (routeJSON.has("to_placemark_id")) {
                route.nearestPlacemarkToDestination = new Placemark();
                route.nearestPlacemarkToDestination.setKey(EditorKey.forPlacemark(routeJSON.optString("to_placemark_id"), destinationMapKey));
                route.nearestPlacemarkToDestination.setName(routeJSON.optString("to_placemark_name",""));
            }

        }

        return route;
    }

    /**
     * Gets the expected travel time from route data
     * @return the expected travel time
     */
    public double getExpectedTravelTime() {
        return expectedTravelTime;
    }

    /**
     *
     * @return the route distance
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Gets the transport type (walking or accessible) of route steps
     * @return WALKING or ACCESSIBLE type, or null if the route type was not recognized
     */
    public TransportType getTransportType() {
        return transportType;
    }

    /**
     * Gets the steps belonging to the route
     * @return the list of {@link RouteStep}
     */
    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * Projects a point onto a flat coordinate array x0,y0,x1,y1,...
     */
    private static class PathProjection {

        private PointF closestPoint = new PointF(0.0f,0.0f);
        private double minDistance = Double.MAX_VALUE;
        private double distanceAtClosest = 0.0;
        private double pathLength = 0.0;

        /**
         * Create a closest point projection on a path represented as a series of polyline steps
         * @param point Point to find the closest position on the path for
         * @param path Path to project the point onto
         */
        public PathProjection(final PointF point, final float[] path) {
            // A path of at least two points is projected segment by segment; a path of a single
            // point (2 coordinates) is used as is
            if (path.length > 3) {
                PointF first = new PointF(0.0f, 0.0f);
                PointF second = new PointF(0.0f, 0.0f);
                // Each pass handles the segment from point (i-3,i-2) to point (i-1,i). A path of 6
                // floats gives two segments, at i=3 and i=5.
                for (int i = 3; i < path.length; i += 2) {
                    first.set(path[i -3], path[i - 2]);
                    second.set(path[i - 1], path[i]);

                    PointF closestPoint = Geom.closestPointAlongLineToPoint(first, second, point);
                    double distance = Geom.distanceBetweenTwoPoints(point, closestPoint);

                    // Strict comparison keeps the earliest segment when two are equally close.
                    if (distance < minDistance) {
                        this.closestPoint.set(closestPoint);
                        this.minDistance = distance;
                        // pathLength still holds the length of the earlier segments here, because
                        // it is only advanced below. With segments of 10 and 5 and the closest
                        // point 2 into the second, this is 12 and the remaining distance is 3.
                        this.distanceAtClosest = pathLength + Geom.distanceBetweenTwoPoints(first, this.closestPoint);
                    }

                    pathLength += Geom.distanceBetweenTwoPoints(first, second);
                }
            } else if (path.length == 2){
                closestPoint.set(path[0], path[1]);
                minDistance = Geom.distanceBetweenTwoPoints(point, new PointF(path[0], path[1]));
            }
        }

        /**
         * Gets the point on the path closest to the input point
         * @return the closest point on the path
         */
        public PointF getClosestPoint() {
            return closestPoint;
        }

        /**
         * Get the remaining distance to the end of the step
         * @return the path length left after the closest point, in map units
         */
        public double getRemainingDistance() {
            // For a single-point path both values are 0, so this returns 0.
            return pathLength - distanceAtClosest;
        }

        public double getMinDistance() {
            return minDistance;
        }
    }

    /**
     * Holds the autoadvance fields for a route at once, finds all relevant info for a given input location
     * NOTE: this should be recalculated for a particular AutoAdvance input location
     */
    public static class AutoAdvanceInfo {

        private final PointF point = new PointF(0.0f, 0.0f);
        private int autoAdvanceIndex = 0;
        private Boolean shouldReroute = false;
        private final ArrayList<Double> distanceToStepTransitions;

        /**
         * Defaults are step index 0, no reroute and point (0,0). These hold if the input has no
         * map key or point.
         */
        private AutoAdvanceInfo(final MeridianLocation inputLocation,
                                final List<RouteStep> routeSteps,
                                final MapInfo inputMapInfo,
                                final DirectionsSource.MapPoint origin,
                                final DirectionsDestination.MapPoint destination) {

            // One entry per step, 0 unless the location snaps to that step, so every step index is
            // readable even after an early return.
            this.distanceToStepTransitions = new ArrayList<Double>(
                    Collections.nCopies(routeSteps.size(), 0.0)
            );

            if (inputLocation.getMapKey() == null || inputLocation.getPoint() == null) {
                return;
            }

            // Set starting point to input point
            point.set(inputLocation.getPoint());

            double minDistance = Double.MAX_VALUE;
            // Find a close point on a step
            for (RouteStep step : routeSteps) {
                // Only steps on the input location's map are candidates.
                if (step.getMapKey() == null || !step.getMapKey().equals(inputLocation.getMapKey())) {
                    continue;
                }

                PathProjection closestPointInfo = new PathProjection(inputLocation.getPoint(), step.getPathPoints());

                // Dividing by units per meter converts the distance to meters, the unit of the
                // snap and reroute distances.
                double distance = closestPointInfo.getMinDistance() / inputMapInfo.getUnitsPerMeter();

                    // Take the closest point
                    if (distance <= minDistance) {
                        // The check above uses <=, so among equally close steps the later one
                        // wins.
                        autoAdvanceIndex = routeSteps.indexOf(step);

                        // Only a snapped location moves the point onto the path and records the
                        // remaining distance. Otherwise the point stays the raw input.
                        if (distance < Meridian.getShared().getRouteSnapDistance()) {
                            point.set(closestPointInfo.getClosestPoint());
                            distanceToStepTransitions.set(routeSteps.indexOf(step), closestPointInfo.getRemainingDistance());
                        }

                        minDistance = distance;
                    }
            }

            // We'll skip a step if we're close to the next step's origin on the same map
            if(autoAdvanceIndex + 1 < routeSteps.size()) {
                RouteStep currentStep = routeSteps.get(autoAdvanceIndex);
                RouteStep nextStep = routeSteps.get(autoAdvanceIndex + 1);
                float distanceToTransition = 0.0f;

                float[] pathPoints = nextStep.getPathPoints();
                // Assumes the next step's path holds at least one point.
                PointF nextStepPoint = new PointF(pathPoints[0], pathPoints[1]);

                if(nextStep.getMapKey() != null && nextStep.getMapKey().equals(currentStep.getMapKey())){
                    distanceToTransition = (float) (Geom.distanceBetweenTwoPoints(inputLocation.getPoint(), nextStepPoint) / inputMapInfo.getUnitsPerMeter());

                    // The threshold is the smaller of 15% of the current step's distance and
                    // maxSnapDistance. A step of 20 gives 3, and a step of 100 gives 6.1.
                    if (distanceToTransition < Math.min(currentStep.getDistance() * .15f, maxSnapDistance)) {
                        // The remaining-distance entry for the new index is not filled in by this
                        // skip.
                        autoAdvanceIndex++;
                        point.set(nextStepPoint);
                    }
                }

            }

            // minDistance is still Double.MAX_VALUE when no step lies on the input's map, so that
            // case always asks for a reroute.
            if (minDistance > Meridian.getShared().getRerouteDistance()) {
                this.shouldReroute = true;

                // A route without steps has no first step to measure from.
                if (routeSteps.isEmpty()) {
                    return;
                }

                final RouteStep rootStep = routeSteps.get(0);

                float[] rootPathPoints = rootStep.getPathPoints();
                PointF rootStepPoint = new PointF(rootPathPoints[0], rootPathPoints[1]);

                // Exception for a location still between the origin and the start of the first
                // step, on the same map as both.
                if (inputLocation.getMapKey() != null
                        && inputLocation.getMapKey().equals(origin.getMapKey())
                        && inputLocation.getMapKey().equals(rootStep.getMapKey())) {

                    // this is a start point on the route
                    PointF closestPoint = Geom.closestPointAlongLineToPoint(origin.getPoint(), rootStepPoint, inputLocation.getPoint());
                    // Measured to the segment from the origin to the first point of the first
                    // step, in meters.
                    double distance = Geom.distanceBetweenTwoPoints(closestPoint, inputLocation.getPoint()) / inputMapInfo.getUnitsPerMeter();
                    if (distance <= Meridian.getShared().getRerouteDistance()) {
                        this.shouldReroute = false;
                    }

                }
            }

            // A moving destination needs a reroute once it has left its initial map or moved
            // beyond the reroute distance
            if (destination != null) {
                // This block runs last and can only turn shouldReroute on, so its early returns
                // skip nothing else.
                if(destination instanceof DirectionsDestination.FriendPoint){
                    DirectionsDestination.FriendPoint friendPoint = (DirectionsDestination.FriendPoint)destination;

                    Location initialLocation = friendPoint.getInitialLocation();
                    Location currentLocation = friendPoint.getFriend().getLocation();

                    if(currentLocation != null){

                        // Check if this location has a map
                        if(currentLocation.getMapKey() != null) {

                            // Check if the destination map is the same as that of the friend's
                            if (!initialLocation.getMapKey().equals(currentLocation.getMapKey())) {
                                this.shouldReroute = true;
                                return;
                            }

                            // Location has changed outside our tolerance (disregarding route snapping)
                            double distanceChange = Geom.distanceBetweenTwoPoints(
                                    new PointF(initialLocation.getX().intValue(), initialLocation.getY().intValue()),
                                    new PointF(currentLocation.getX().intValue(), currentLocation.getY().intValue())) / inputMapInfo.getUnitsPerMeter();

                            // The coordinates were truncated to whole map units before measuring,
                            // so small moves can be over- or under-counted by about a unit per
                            // axis.
                            if (distanceChange > Meridian.getShared().getRerouteDistance()) {
                                this.shouldReroute = true;
                            }
                        }
                    }
                } else if (destination instanceof DirectionsDestination.TagPoint) {
                    // Check to see if the tag has moved

                    DirectionsDestination.TagPoint tagPoint = (DirectionsDestination.TagPoint) destination;

                    MeridianLocation initialLocation = tagPoint.getInitialLocation();
                    MeridianLocation currentLocation = tagPoint.getCurrentLocation();

                    if (currentLocation == null || currentLocation.getMapKey() == null) {
                        return; // We don't have a location for this tag at the moment
                    }

                    // Check if this is on the same map as our route destination
                    if (!initialLocation.getMapKey().equals(currentLocation.getMapKey())) {
                        this.shouldReroute = true;
                        return;
                    }

                    // Check if we've deviated out of tolerance
                    double distanceChange = Geom.distanceBetweenTwoPoints(initialLocation.getPoint(), currentLocation.getPoint()) / inputMapInfo.getUnitsPerMeter();
                    if (distanceChange > Meridian.getShared().getRerouteDistance()) {
                        this.shouldReroute = true;
                    }
                }
            }
        }

        /**
         * Gets the index of the correspondingRouteStep within the list of RouteSteps
         * @return The index of the associated RouteStep within the Route's list of steps, corresponding
         *         to this location
         */
        public int getAutoAdvanceIndex() {
            return autoAdvanceIndex;
        }

        /**
         * Gets the remaining distance, in map units, along the step at the given index
         * @return The distance to the end of the step, or 0 if the location was not snapped to it
         */
        public double getDistanceToStepTransition(int i) {
            // i must be a valid step index, or this throws IndexOutOfBoundsException.
            return distanceToStepTransitions.get(i);
        }

        /**
         * Gets the point used in the autoadvance calculations
         * @return the input point, snapped to the route when close enough
         */
        public PointF getPoint() {
            return point;
        }

        /**
         * Gets the ShouldReroute boolean
         * @return whether the route should be recalculated
         */
        public Boolean getShouldReroute() {
            return shouldReroute;
        }
    }

    /**
     * Calculate autoadvance information for a particular input locaiton
     * @param inputLocation The location to calculate the autoadvance information for
     * @param inputMapInfo The MapInfo corresponding to the inputLocation
     * @return Autoadvance information for this route and input location
     */
    public AutoAdvanceInfo getAutoAdvanceInfo(MeridianLocation inputLocation, MapInfo inputMapInfo){
        // With no origin given, the first input location becomes the origin and is kept on the
        // route for later calls.
        if(this.origin == null){
            this.origin = new DirectionsSource.MapPoint();

            this.origin.setMapKey(inputLocation.getMapKey());
            this.origin.setPoint(inputLocation.getPoint());
        }

        return new AutoAdvanceInfo(inputLocation, this.getSteps(), inputMapInfo, this.origin, this.destination);
    }

    /**
     * Returns {segments before the step within its run of same-map steps, that count plus the
     * step's own segments}. For steps A(map1, 3 segments), B(map1, 2), C(map2, 4), B gives {3, 5}
     * and C gives {0, 4}.
     */
    public static int[] getIndexesForStepInRoute(RouteStep step, Route route) {
        int[] stepCounter = { 0, 0 };
        EditorKey key = null; // Tracks the key of the previous step
        for (RouteStep s : route.getSteps()) {
            // Steps are matched by reference, not by equals.
            if (s != step) {
                // If our current step corresponds to a different map than the previous step, reset
                // the counter of preceding segments, since the intermediate steps are for the
                // purpose of switching levelMaps
                if (key == null || key.equals(s.getMapKey())) {
                    stepCounter[0] += s.getPathSegmentCount();
                } else {
                    // A map change restarts the count with this step's own segments.
                    stepCounter[0] = s.getPathSegmentCount();
                }

                key = s.getMapKey();
                continue;
            }

            if (key != null && !key.equals(s.getMapKey())) {
                // If our current step corresponds to a different map than the previous step, reset
                // the counter of preceding segments to 0, since the intermediate steps are for the
                // purpose of switching levelMaps
                stepCounter[0] = 0;
            }

            // If our step corresponds to the one our user is on, add the current step count to our
            // running total and break the loop
            stepCounter[1] += stepCounter[0] + s.getPathSegmentCount();
            break;
        }

        // Null both when the step is absent and when the counted segments total 0.
        return 0 == stepCounter[1] ? null : stepCounter;
    }

    /**
     * Gets the number of path segments preceding the input step on the same map, and the number
     * of segments up to and including the input step
     *
     * @param step An instance of the {@link RouteStep} class, defining a step on the Route
     * @return An array with the preceding segment count and the segment count through the input
     * step, respectively, or null if the step does not exist in the Route
     */
    public int[] getIndexesForStep(RouteStep step) {
        return getIndexesForStepInRoute(step, this);
    }

    /**
     * Gets the {@link Placemark} nearest to the search origin
     * @return Closest Placemark to the search origin
     */
    public Placemark getNearestPlacemarkToOrigin() {
        return nearestPlacemarkToOrigin;
    }

    /**
     * Gets the {@link Placemark} nearest the search destination
     * @return Closest Placemark to the search destination
     */
    public Placemark getNearestPlacemarkToDestination() {
        return nearestPlacemarkToDestination;
    }

    /**
     * Gets the path points for the steps that have the mapKey that was passed
     *
     * @param mapKey Key of the map for the steps
     * @return Array of points belonging to the steps found with the mapKey
     */
    public float[] getPointsFor(final EditorKey mapKey) {
        // No steps on the map gives an empty array, never null.
        List<RouteStep> mapSteps = getStepsForMapKey(mapKey);

        if (mapSteps == null) {
            return new float[] {};
        }

        // Add total number of points for the map steps.
        int expectedSize = 0;
        for (RouteStep step : mapSteps) {
            expectedSize += step.getPathPoints().length;
        }

        /**
         * Remove one point from the total number of points
         * for each map step except for the first
         */
        expectedSize -= (mapSteps.size() - 1) * 2;
        float[] points = new float[expectedSize];

        int position = 0; // next point position
        for (int i = 0; i < mapSteps.size(); i++) {
            RouteStep step = mapSteps.get(i);
            for (int j = 0; j < step.getPathPoints().length; j++) {
                // j < 2 is the first point's x and y, kept only for the first step.
                if (i == 0 || j >= 2) {
                    points[position++] = step.getPathPoints()[j];
                }
            }
        }
        return points;
    }

    /**
     * Gets the path points corresponding to a particular levelMap
     *
     * @param mapKey Key of the levelMap whose point we're looking for
     * @return A 2D float array with each subarray the set of points belonging to a particular step
     *          on the mapKey
     */
    public float[][] getSegmentedPointsFor(final @NonNull EditorKey mapKey) {
        // Indexed like the route's steps, with null for steps on other maps. Copies let callers
        // change the arrays without touching the steps.
        float[][] allPoints = new float[steps.size()][];

        // Iterate through the steps and populate the correct mapKey's respective array
        for (int i = 0; i < steps.size(); i++) {
            RouteStep routeStep = steps.get(i);

            if (mapKey.equals(routeStep.getMapKey())) {
                float[] stepPoints = Arrays.copyOf(routeStep.getPathPoints(), routeStep.getPathPoints().length);

                allPoints[i] = stepPoints;
            } else {
                allPoints[i] = null;
            }
        }

        return allPoints;
    }

    /**
     * Returns null rather than an empty list when no step is on the map.
     */
    public List<RouteStep> getStepsForMapKey(final EditorKey mapKey) {
        List<RouteStep> stepsForFloor = new ArrayList<>();

        for (RouteStep step : getSteps()) {
            if (step.getMapKey().equals(mapKey)) {
                stepsForFloor.add(step);
            }
        }

        return stepsForFloor.size() > 0 ? stepsForFloor : null;
    }
}
