/*
 * Hosts a GL map canvas under a grey loading curtain and a layer of controls, and drives all three
 * from one map key. setMapKey sends a map info request and an image request together; whichever
 * returns second posts the init runnable, and once the canvas shows the map, placemark markers
 * load and the location dot and any route are drawn. Location reports, marker taps and control
 * clicks arrive as callbacks and are handled on the main thread, where they share the selection,
 * route and location fields. A new key given while the canvas is still loading waits in
 * pendingLoad instead of interrupting it.
 */
package com.valrorio.meridian.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.location.LocationProvider;
import com.valrorio.meridian.location.LocationRequest;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maprender.GLMapViewListener;
import com.valrorio.meridian.maprender.GLTextureMapView;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.directions.RouteStep;
import com.valrorio.meridian.requests.MapImageRequest;
import com.valrorio.meridian.requests.MapInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows one map: its image on the canvas, its placemarks as markers, the app's own markers, the
 * user's location and heading, a route to follow, and the map controls over it. Give it a map key; its listeners hear
 * how the map loads and what the user does on it.
 */
public class MapView extends FrameLayout {

    /**
     * Shared logger for this view under the maps feature; location errors are written to it as
     * warnings.
     */
    static final MeridianLogger LOG = MeridianLogger.forTag("MapView").andFeature(MeridianLogger.Feature.MAPS);

    /**
     * How long the location dot keeps its provider's colour without a new location; it turns grey
     * then.
     */
    static final long LOCATION_EXPIRY_MILLIS = 30000;

    /**
     * Each of these callbacks is called only when a listener is set; every call site checks for
     * null first.
     */
    public interface MapEventListener {
        /**
         * @return true when the listener handles the click itself.
         */
        boolean onLocationButtonClick();
        void onLocationUpdated(MeridianLocation location);
        /**
         * Called after loading is cancelled and the error text is shown in the controls.
         */
        void onMapLoadFail(Throwable tr);
        /**
         * Called from onMapShown once the placemark manager exists and the dot and route are
         * drawn, not when the placemarks themselves have finished loading.
         */
        void onMapLoadFinish();
        /**
         * Called from setMapKey after the old map's state is cleared and the curtain and loader
         * are shown, before either request is sent.
         */
        void onMapLoadStart();
        void onMapRenderFinish();
        void onMapTransformChange(Matrix transform);
        void onOrientationUpdated(MeridianOrientation orientation);
        void onPlacemarksLoadFinish();
    }

    public interface MarkerEventListener {
        /**
         * @return the marker to show for a placemark, or null for the default one.
         */
        Marker markerForPlacemark(Placemark placemark);
        /**
         * @return the marker to show in place of a selected marker, or null to keep it.
         */
        Marker markerForSelectedMarker(Marker marker);
        /**
         * @return true when the listener handles the click itself.
         */
        boolean onCalloutClick(Marker marker);
        /**
         * Called after the selection and the callout are cleared, with the marker that had been
         * selected.
         */
        boolean onMarkerDeselect(Marker marker);
        /**
         * @return true to keep the marker from being selected.
         */
        boolean onMarkerSelect(Marker marker);
    }

    public interface DirectionsEventListener {
        /**
         * Returning true stops the directions button from starting directions through the
         * fragment.
         */
        boolean onDirectionsClick(Marker marker);
        /**
         * Called from setRoute only when a route is replaced by null, as the end button does.
         */
        boolean onDirectionsClosed();
        boolean onDirectionsError(Throwable tr);
        /**
         * Called when followRoute finds the location off the route, before the fragment is asked
         * to reroute.
         */
        void onDirectionsReroute();
        /**
         * Called from setRoute only when a route replaces no route.
         */
        boolean onDirectionsStart();
        /**
         * Called only for changes made through setRouteStepIndex, not for the index setRoute sets.
         */
        boolean onRouteStepIndexChange(int index);
        void onUseAccessiblePathsChange();
    }

    /**
     * A map asked for while the canvas was still loading the previous one; it loads once that one
     * shows.
     */
    class PendingLoad {
        final EditorKey key;

        PendingLoad(EditorKey key) {
            this.key = key;
        }

        /**
         * pendingLoad is cleared before loading, so if the canvas is still busy the new
         * PendingLoad that setMapKey stores is not wiped out afterwards.
         */
        void start() {
            pendingLoad = null;
            setMapKey(key);
        }
    }

    MapEventListener mapViewListener;
    MarkerEventListener markerEventListener;
    DirectionsEventListener directionsEventListener;

    final MapControls mapControls;
    final GLTextureMapView canvasView;
    /**
     * Bound to the main looper; location update runnables are posted through it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Updated in place with the canvas's last transform; the posted zoom and transform runnables
     * both read this one object.
     */
    final Matrix mapTransform = new Matrix();
    /**
     * While true, setMapKey only records a PendingLoad; the canvas listener clears it when loading
     * ends or fails.
     */
    final AtomicBoolean mapLoading = new AtomicBoolean();
    /**
     * mapInfo and mapImageFile are filled by the two request listeners and cleared by setMapKey;
     * both must be set before the init runnable is posted.
     */
    MapInfo mapInfo;
    File mapImageFile;
    float maxZoomScale;
    Route route;
    /**
     * Holds at most one deferred key; a later setMapKey during loading replaces it.
     */
    PendingLoad pendingLoad;
    /**
     * Built in onMapShown for the current key and cancelled, cleared and nulled by cancelLoad; the
     * public marker methods do nothing while it is null.
     */
    PlacemarkMarkerManager markerManager;
    /**
     * Set only between highlightMarkers and clearHighlightedMarkers or the next setMapKey;
     * collision reports are routed to it only then.
     */
    HighlightedMarkers highlightedMarkers;
    final View loadingCurtain;
    MeridianLocationManager locationManager;
    LocationProvider locationProvider;
    CountDownTimer locationDotTimer;
    private LocationExpiryTimer locationExpiryTimer;
    private LocationMarker locationMarker;
    /**
     * Kept across map changes, so onMapShown can place the dot once the map the user is on
     * appears.
     */
    private MeridianLocation userLocation;
    private LocationRequest locationRequest;
    private boolean orientationEnabled;
    private final OrientationSensorListener orientationListener = new OrientationSensorListener(this);
    /**
     * The fragment that hosts the map, if one does: it calculates directions.
     */
    MapFragment fragment;
    /**
     * True while the whole route is shown without a current step; it stops location updates from
     * advancing the route or switching maps.
     */
    private boolean routeOverview;

    private final MapOptions options;
    private EditorKey mapKey;
    private MeridianRequest mapInfoRequest;
    private MeridianRequest mapImageRequest;
    /**
     * selectedMarker is what the user picked; selectedMarkerShown is the separate form from
     * markerForSelectedMarker drawn over it, added and removed by its own transactions.
     */
    private Marker selectedMarker;
    private Marker selectedMarkerShown;
    /**
     * An index into route's steps, read only while route is non-null.
     */
    private int routeStepIndex;

    public MapView(Context context) {
        this(context, MapOptions.getDefaultOptions());
    }

    public MapView(Context context, MapOptions options) {
        // Children are added in drawing order: the canvas at the bottom, the curtain over it while
        // a map loads, and the controls on top so they stay usable over both.
        super(context);
        this.options = options;
        canvasView = new GLTextureMapView(context);
        canvasView.setListener(new CanvasListener());
        addView(canvasView);
        loadingCurtain = new View(context);
        loadingCurtain.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        addView(loadingCurtain);
        mapControls = new MapControls(context, options);
        mapControls.setListener(new ControlsListener());
        mapControls.reportListener = new ReportSender(this);
        // The debug listener wired here only switches debug mode back off.
        mapControls.debugModeListener = () -> mapControls.setDebugMode(false);
        addView(mapControls);
    }

    /**
     * Reads the accessible-paths choice from the private preferences file; it is false until set.
     */
    public static boolean isAccessible(Context context) {
        return context.getSharedPreferences("Meridian.PreferencesFile", Context.MODE_PRIVATE)
                .getBoolean("Meridian.AccessiblePaths", false);
    }

    public MapOptions getOptions() {
        return options;
    }

    public EditorKey getMapKey() {
        return mapKey;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public void setMapEventListener(MapEventListener listener) {
        mapViewListener = listener;
    }

    public void setMarkerEventListener(MarkerEventListener listener) {
        markerEventListener = listener;
    }

    public void setDirectionsEventListener(DirectionsEventListener listener) {
        directionsEventListener = listener;
    }

    /**
     * Loads and shows the map: its info and its image are requested together, and the map is put
     * on the canvas once both are in.
     */
    public void setMapKey(EditorKey key) {
        // While the canvas is busy the key is only remembered; each call overwrites the last, so a
        // quick run of map changes loads only the final key.
        if (mapLoading.get()) {
            pendingLoad = new PendingLoad(key);
            return;
        }
        // Requests for the previous map are cancelled and its markers cleared before any state for
        // the new key is set.
        cancelLoad();
        mapKey = key;
        // The dot belonged to the old map; onMapShown puts it back if the last location is on the
        // new one.
        setLocationDot(null);
        // Location updates need a map key, so if the view was attached before any key was set they
        // start here; onAttachedToWindow covers the other order.
        if (isAttachedToWindow() && locationManager == null) {
            startLocationUpdates();
        }
        // Both are nulled so that onMapInfoReady and onMapImageReady can tell which response
        // arrives second.
        mapInfo = null;
        mapImageFile = null;
        selectedMarker = null;
        selectedMarkerShown = null;
        highlightedMarkers = null;
        mapControls.hideCallout();
        showLoadingCurtain(true);
        mapControls.showLoader(true);
        if (mapViewListener != null) {
            mapViewListener.onMapLoadStart();
        }
        mapInfoRequest = new MapInfoRequest.Builder()
                .setMapKey(key)
                .setListener(new MapInfoListener(this))
                .setErrorListener(new MapDataErrorListener(this))
                .build();
        mapImageRequest = new MapImageRequest.Builder()
                .setMapKey(key)
                .setDirectory(getContext().getCacheDir())
                .setListener(new MapImageListener(this))
                .setErrorListener(new MapLoadErrorListener(this))
                .build();
        // The two requests run at once; neither waits for the other.
        mapInfoRequest.sendRequest();
        mapImageRequest.sendRequest();
    }

    private void cancelLoad() {
        // Both requests are always created together, so checking one is enough to cancel both.
        if (mapInfoRequest != null) {
            mapInfoRequest.cancel();
            mapImageRequest.cancel();
        }
        if (markerManager != null) {
            markerManager.cancelAll();
            markerManager.clearAll();
            markerManager = null;
        }
    }

    void onMapInfoReady() {
        // Whichever response arrives second posts the init: if the info comes first, mapImageFile
        // is still null here and nothing happens until onMapImageReady sees mapInfo set.
        if (mapImageFile != null) {
            post(new MapViewInitRunnable(this));
        }
    }

    void onMapImageReady() {
        if (mapInfo != null) {
            post(new MapViewInitRunnable(this));
        }
    }

    /**
     * Called once the canvas has the map: its placemarks are loaded onto it as markers.
     */
    void onMapShown() {
        // A new manager is built for each shown map and key; cancelLoad disposes of it on the next
        // change.
        markerManager = new PlacemarkMarkerManager(getContext(), mapKey, new MapEditorAdapter(this), true, null);
        // The dot is drawn only when the last location is on this map, as after following a route
        // onto another map.
        if (userLocation != null && mapKey.equals(userLocation.getMapKey())) {
            setLocationDot(userLocation);
            // In overview the route is drawn but not advanced.
            if (route != null && !routeOverview) {
                followRoute(userLocation);
            }
        }
        // Each map holds its own part of the route, so the path is redrawn for the new key.
        if (route != null) {
            drawRoute();
        }
        if (mapViewListener != null) {
            mapViewListener.onMapLoadFinish();
        }
    }

    void handleLoadError(Throwable tr) {
        cancelLoad();
        mapControls.showLoader(false);
        // Falls back to the bundled map-load error text when the error carries no message.
        mapControls.showMessage(tr.getMessage() != null ? tr.getMessage() : getContext().getString(R.string.mr_error_loading_map));
        if (mapViewListener != null) {
            mapViewListener.onMapLoadFail(tr);
        }
    }

    void showLoadingCurtain(boolean show) {
        loadingCurtain.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    RouteStep getCurrentRouteStep() {
        // Returns null when no route is set, otherwise the step at routeStepIndex.
        return route == null ? null : route.getSteps().get(routeStepIndex);
    }

    /**
     * Changes the app's own markers on the map.
     */
    public void commitTransaction(Transaction transaction) {
        // With no manager, before a map shows or during a reload, the transaction is dropped.
        if (markerManager != null) {
            markerManager.applyTransaction(transaction);
        }
    }

    /**
     * Puts the app's own markers on the map, with those it has already added.
     */
    public void addMarkers(Collection<Marker> markers) {
        if (markerManager != null) {
            markerManager.addMarkers(markers);
        }
    }

    /**
     * Takes every marker the app has added off the map.
     */
    public void removeAllMarkers() {
        if (markerManager != null) {
            markerManager.removeAddedMarkers();
        }
    }

    /**
     * Highlights markers that are on the map: each is shown in front of the others, in the form
     * the MarkerEventListener gives for a selected marker, and those that meet are joined into one
     * counting pin. Markers without such a form are left as they are.
     */
    public void highlightMarkers(ArrayList<Marker> markers) {
        // Any earlier highlight is cleared first, so only one set is shown at a time.
        clearHighlightedMarkers();
        ArrayList<Marker> originals = new ArrayList<>();
        ArrayList<Marker> highlights = new ArrayList<>();
        // Only markers for which the listener returns a form take part; with no listener an empty
        // set is still built and nothing is highlighted.
        for (Marker marker : markers) {
            Marker highlight = markerEventListener == null ? null : markerEventListener.markerForSelectedMarker(marker);
            if (highlight != null) {
                originals.add(marker);
                highlights.add(highlight);
            }
        }
        highlightedMarkers = new HighlightedMarkers.Builder(originals).build();
        // Each highlight sits one weight above its original, e.g. an original of weight 3 gives a
        // highlight of weight 4, and collides only at matching weight, so highlights group with
        // one another rather than with ordinary markers; the original is hidden with alpha 0.
        for (int i = 0; i < originals.size(); i++) {
            highlightedMarkers.setHighlightFor(highlights.get(i), originals.get(i));
            highlights.get(i).setWeight(originals.get(i).getWeight() + 1);
            highlights.get(i).setCollisionCondition(Marker.CollisionType.MATCHING_WEIGHT);
            originals.get(i).setAlpha(0);
        }
        // The originals' update, carrying their zero alpha, is queued before the highlights are
        // added.
        canvasView.addTransaction(new Transaction.Builder().setType(Transaction.Type.UPDATE).addMarkers(originals).build());
        canvasView.addTransaction(new Transaction.Builder().setType(Transaction.Type.UPDATE).addMarkers(highlights).build());
    }

    /**
     * Takes the highlight off, and shows the markers as they were.
     */
    public void clearHighlightedMarkers() {
        if (highlightedMarkers != null) {
            // Nulling the set afterwards also stops collision reports being routed to it.
            for (Transaction transaction : highlightedMarkers.buildClearTransactions()) {
                canvasView.addTransaction(transaction);
            }
            highlightedMarkers = null;
        }
    }

    void selectMarker(Marker marker) {
        // Tapping the marker already selected, or one that can't be selected, changes nothing.
        if (marker == selectedMarker || !marker.canBeSelected()) {
            return;
        }
        // The old selection is cleared before the listener is asked, so a veto leaves no marker
        // selected.
        deselectMarker();
        if (markerEventListener != null && markerEventListener.onMarkerSelect(marker)) {
            return;
        }
        selectedMarker = marker;
        selectedMarkerShown = markerEventListener == null ? null : markerEventListener.markerForSelectedMarker(marker);
        if (selectedMarkerShown != null) {
            canvasView.addTransaction(new Transaction.Builder().setType(Transaction.Type.UPDATE).addMarker(selectedMarkerShown).build());
        }
        // The callout shows the marker's name, with the placemark's type name when the marker came
        // from a placemark and null otherwise.
        if (marker.getShowsCallout()) {
            Placemark placemark = markerManager == null ? null : markerManager.getPlacemark(marker);
            mapControls.showCallout(marker.getName(), placemark == null ? null : placemark.getTypeName());
        }
    }

    void deselectMarker() {
        // The fields are cleared before the listener hears of it, so a listener that selects
        // another marker starts from no selection.
        Marker marker = selectedMarker;
        if (marker == null) {
            return;
        }
        selectedMarker = null;
        if (selectedMarkerShown != null) {
            canvasView.addTransaction(new Transaction.Builder().setType(Transaction.Type.REMOVE).addMarker(selectedMarkerShown).build());
            selectedMarkerShown = null;
        }
        mapControls.hideCallout();
        if (markerEventListener != null) {
            markerEventListener.onMarkerDeselect(marker);
        }
    }

    /**
     * @return the selected marker, or null.
     */
    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    void showAccessiblePathsDialog() {
        // The dialog starts on choice 1 when accessible paths are on and 0 when off; both
        // listeners get that starting value.
        boolean accessible = isAccessible(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.mr_accessible_paths)
                .setSingleChoiceItems(R.array.mr_accessible_paths_choices, accessible ? 1 : 0,
                        new AccessiblePathsPrefListener(this, accessible))
                .setPositiveButton(android.R.string.ok, new AccessibilityToggleListener(this, accessible))
                .show();
    }

    /**
     * @return the user's last location, or null.
     */
    public MeridianLocation getUserLocation() {
        return userLocation;
    }

    public boolean isOrientationEnabled() {
        return orientationEnabled;
    }

    /**
     * With orientation enabled, the map tilts with the device's pitch and the MapEventListener
     * hears each heading.
     */
    public void setOrientationEnabled(boolean enabled) {
        orientationEnabled = enabled;
    }

    private void startLocationUpdates() {
        // Started once per attachment for the parent of the key at that time; later map changes
        // keep this manager.
        locationManager = new MeridianLocationManager(getContext(), mapKey.getParent(), new LocationListener());
        locationManager.startListeningForLocation();
        // The provider may be null here; requestLocation tries again to get one.
        locationProvider = locationManager.getProvider();
    }

    /**
     * A location from the provider: the MapEventListener hears it, and on the shown map the dot
     * moves there; while a route is followed, a location on another map of the route shows that map.
     */
    void onLocationUpdate(MeridianLocation location) {
        // Stored even when on another map, so the dot can be placed once that map shows.
        userLocation = location;
        // On the shown map the dot moves, and the route advances only once mapInfo is loaded,
        // since followRoute needs its units per metre.
        if (location.getMapKey().equals(mapKey)) {
            setLocationDot(location);
            if (route != null && mapInfo != null && !routeOverview) {
                followRoute(location);
            }
        } else if (route != null && !routeOverview && route.getStepsForMapKey(location.getMapKey()) != null) {
            setMapKey(location.getMapKey());
        }
        handler.post(new LocationUpdateRunnable(this, location));
    }

    /**
     * Moves the route on to the step the location is on, with the distance left on it, or
     * recalculates it when the location is off the route.
     */
    private void followRoute(MeridianLocation location) {
        Route.AutoAdvanceInfo info = route.getAutoAdvanceInfo(location, mapInfo);
        // Off the route, the listener and the fragment are told and nothing advances.
        if (info.getShouldReroute()) {
            if (directionsEventListener != null) {
                directionsEventListener.onDirectionsReroute();
            }
            if (fragment != null) {
                fragment.reroute(location);
            }
            return;
        }
        int index = info.getAutoAdvanceIndex();
        // The distance is in map units and is turned into metres: 50 units on a map with 10 units
        // per metre gives 5 for that step; 0 or less leaves the step's distance as it was.
        double left = info.getDistanceToStepTransition(index);
        if (left > 0) {
            route.getSteps().get(index).setUpdatingDistance((float) (left / mapInfo.getUnitsPerMeter()));
        }
        // setRouteStepIndex ignores an unchanged index, so the controls are refreshed here anyway
        // to show the new distance.
        setRouteStepIndex(index);
        mapControls.directionsControl.refresh();
    }

    /**
     * Shows a route, on one of its steps: the path of the shown map's steps, the step pager, and
     * the step's map; null takes the route away. It may be called from any thread.
     */
    public void setRoute(Route route, int index) {
        // Off the main thread the call is reposted with the same arguments and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new RouteRunnable(this, route, index));
            return;
        }
        // Worked out before the field is overwritten: null to a route is a start, a route to null
        // is a close, and one route to another is neither.
        boolean started = this.route == null && route != null;
        boolean closed = this.route != null && route == null;
        this.route = route;
        routeStepIndex = index;
        // A new route always leaves overview.
        routeOverview = false;
        mapControls.setRoute(route, index);
        showRouteStep();
        if (directionsEventListener != null && started) {
            directionsEventListener.onDirectionsStart();
        }
        if (directionsEventListener != null && closed) {
            directionsEventListener.onDirectionsClosed();
        }
    }

    /**
     * @return the route shown, or null.
     */
    public Route getRoute() {
        return route;
    }

    /**
     * Moves the route on to a step. It may be called from any thread.
     */
    public void setRouteStepIndex(int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new RouteStepRunnable(this, index));
            return;
        }
        // An unchanged index causes no redraw and no listener call.
        if (route == null || index == routeStepIndex) {
            return;
        }
        routeStepIndex = index;
        mapControls.setRoute(route, index);
        showRouteStep();
        if (directionsEventListener != null) {
            directionsEventListener.onRouteStepIndexChange(index);
        }
    }

    /**
     * Loads the map of the route's step, or draws the route when that map shows.
     */
    private void showRouteStep() {
        RouteStep step = getCurrentRouteStep();
        // When the step is on another map, that map loads and onMapShown draws the route there;
        // with no key yet the route is only drawn.
        if (step != null && mapKey != null && !step.getMapKey().equals(mapKey)) {
            setMapKey(step.getMapKey());
        } else {
            drawRoute();
        }
    }

    /**
     * Draws the path of the route's steps on the shown map, with the current step unless the
     * overview shows.
     */
    private void drawRoute() {
        // Only the shown map's segments are drawn; the step is -1 when there is no route or
        // overview is on.
        canvasView.setDirectionPath(route == null || mapKey == null ? null : route.getSegmentedPointsFor(mapKey));
        canvasView.setDirectionStep(route == null || routeOverview ? -1 : routeStepIndex);
    }

    /**
     * Goes to a location of this map's building: the dot moves there, on its map.
     */
    void updateForLocation(MeridianLocation location) {
        // Unlike onLocationUpdate, it goes to the location's map whether or not a route is
        // followed, and tells no listener.
        userLocation = location;
        if (location.getMapKey().equals(mapKey)) {
            setLocationDot(location);
        } else {
            setMapKey(location.getMapKey());
        }
    }

    /**
     * Shows the location dot at a location of the shown map, in its provider's colour until it
     * expires; null takes it away.
     */
    void setLocationDot(MeridianLocation location) {
        // Earlier timers are cancelled so an old location's expiry can't change the new dot.
        cancelLocationDotTimers();
        if (location == null) {
            canvasView.setLocation(null, 0, 0);
            return;
        }
        LocationMarker.State state;
        // The provider type's ordinal is looked up in ProviderTypeSwitchMap.values: 1 gives the
        // Bluetooth state, 2 Wi-Fi, anything else the simulated state; a non-null location needs a
        // provider set.
        switch (ProviderTypeSwitchMap.values[locationProvider.getProviderType().ordinal()]) {
            case 1:
                state = LocationMarker.State.BLUETOOTH;
                break;
            case 2:
                state = LocationMarker.State.WIFI;
                break;
            default:
                state = LocationMarker.State.SIMULATED;
                break;
        }
        animateIntoStateChange(location, state);
        // The first argument is the time the location has left: one 12000 ms old gets 18000 ms,
        // and one older than 30000 ms gets 0, so it expires at once.
        locationExpiryTimer = new LocationExpiryTimer(this,
                Math.max(0, LOCATION_EXPIRY_MILLIS - location.getAgeMillis()), LOCATION_EXPIRY_MILLIS, location);
        locationExpiryTimer.start();
    }

    private void cancelLocationDotTimers() {
        if (locationExpiryTimer != null) {
            locationExpiryTimer.cancel();
        }
        if (locationDotTimer != null) {
            locationDotTimer.cancel();
        }
    }

    /**
     * Shows the location dot at a location, in the colour of a state.
     */
    void animateIntoStateChange(MeridianLocation location, LocationMarker.State state) {
        // The marker is built once and afterwards only changes state, so the canvas always gets
        // the same instance.
        if (locationMarker == null) {
            locationMarker = new LocationMarker(getContext(), state);
        } else {
            locationMarker.setState(state);
        }
        canvasView.setLocationMarker(locationMarker, null);
        canvasView.setLocation(location, 0, 0);
    }

    /**
     * Asks for the current location with the location button's spinner, and goes to it.
     */
    void requestLocation() {
        if (locationManager != null && locationProvider == null) {
            // The app may have set its provider since the map started listening.
            locationManager.startListeningForLocation();
            locationProvider = locationManager.getProvider();
        }
        mapControls.locationButtonSpinner(true);
        // Each call starts a new request; the latest is kept so detaching can cancel it.
        locationRequest = new LocationRequest(getContext(), mapKey == null ? null : mapKey.getParent(),
                new LocationResultListener(this));
        locationRequest.start();
    }

    /**
     * Debug mode: the directions button and the debug badge offer a problem report.
     */
    void enableDebugMode() {
        mapControls.setDebugMode(true);
    }

    /**
     * Asks whether to turn debug mode on.
     */
    void handleControlAction() {
        // Prompts only while debug mode is off; confirming goes through DebugModeClickListener.
        if (!mapControls.debugMode) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.mr_debug_mode_popup_title)
                    .setMessage(R.string.mr_debug_mode_prompt)
                    .setPositiveButton(android.R.string.ok, new DebugModeClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Says what is off, with a button that opens the system settings.
     */
    void showSettingsDialog(int message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.mr_location_goto_settings, new OpenSettingsListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onResume() {
        canvasView.onResume();
    }

    public void onPause() {
        canvasView.onPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts location only once a key is known; setMapKey starts it in the other order.
        if (mapKey != null && locationManager == null) {
            startLocationUpdates();
        }
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The rotation vector sensor feeds the orientation listener at UI rate; a device without
        // one gets no orientation updates.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Everything started on attach or by requests is stopped before the superclass detaches;
        // nulling locationManager lets the next attach start a fresh one.
        cancelLoad();
        ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationListener);
        if (locationManager != null) {
            locationManager.stopListeningForLocation();
            locationManager = null;
        }
        if (locationRequest != null) {
            locationRequest.cancel();
        }
        cancelLocationDotTimers();
        super.onDetachedFromWindow();
    }

    /**
     * What the canvas reports, on the main thread.
     */
    class CanvasListener implements GLMapViewListener {
        @Override
        public void onMapFinishedLoading() {
            // Clearing the busy flag lets the next setMapKey load at once instead of deferring.
            mapLoading.set(false);
            if (markerManager != null) {
                markerManager.finishLoading();
            }
        }

        @Override
        public void onMapParsingError() {
            // A parse failure ends loading too, then takes the same path as a request error with
            // the invalid-map text.
            mapLoading.set(false);
            handleLoadError(new Exception(getContext().getString(R.string.mr_error_invalid_map)));
        }

        @Override
        public void onMarkerClick(Marker marker) {
            // The marker's own listener hears the tap before selection runs, even if selection is
            // then refused.
            if (marker.getListener() != null) {
                marker.getListener().onMarkerTapped(marker);
            }
            selectMarker(marker);
        }

        @Override
        public void onMapClick() {
            deselectMarker();
        }

        @Override
        public void onDoubleTap(float x, float y) {
        }

        @Override
        public void onTwoFingerTap(float x, float y) {
        }

        @Override
        public void onOneFingerLongPress(float x, float y) {
        }

        @Override
        public void onTwoFingerLongPress() {
        }

        @Override
        public void onThreeFingerLongPress() {
            // A three-finger long press acts like the report control.
            mapControls.reportListener.onControlAction();
        }

        @Override
        public void onTransformUpdated(Matrix transform) {
            // The matrix is copied into the shared field, and both posted runnables read that
            // field when they run.
            mapTransform.set(transform);
            post(new ZoomUpdateRunnable(MapView.this, mapTransform));
            post(new MapTransformRunnable(MapView.this));
        }

        @Override
        public void onCollision(String json) {
            // Collision reports matter only while markers are highlighted; they rebuild the
            // counting pins.
            if (highlightedMarkers != null) {
                for (Transaction transaction : highlightedMarkers.buildTransactions(getContext(), json)) {
                    canvasView.addTransaction(transaction);
                }
            }
        }
    }

    /**
     * What the map controls report.
     */
    class ControlsListener implements MapControls.MapControlsListener {
        @Override
        public void onAccessibilityButtonClick() {
            showAccessiblePathsDialog();
        }

        @Override
        public void onCalloutClick() {
            if (selectedMarker != null && markerEventListener != null) {
                markerEventListener.onCalloutClick(selectedMarker);
            }
        }

        @Override
        public void onDirectionsButtonClick() {
            // Stops when nothing is selected, when the listener handles the click, or when no
            // fragment is there to calculate directions.
            if (selectedMarker == null || directionsEventListener != null && directionsEventListener.onDirectionsClick(selectedMarker)
                    || fragment == null) {
                return;
            }
            Placemark placemark = markerManager == null ? null : markerManager.getPlacemark(selectedMarker);
            // A marker from a placemark routes to its placemark key; any other marker routes to
            // its position on the shown map.
            fragment.startDirections(placemark != null ? DirectionsDestination.forPlacemarkKey(placemark.getKey())
                    : DirectionsDestination.forMapPoint(mapKey, new PointF(selectedMarker.getPosition()[0], selectedMarker.getPosition()[1])));
        }

        @Override
        public void onEndButtonClick() {
            // Ending directions sets no route, which makes setRoute call onDirectionsClosed.
            setRoute(null, 0);
        }

        @Override
        public void onLocationButtonClick() {
            // The app gets the click first; only when it returns false, or no listener is set,
            // does the map request a location.
            if (mapViewListener == null || !mapViewListener.onLocationButtonClick()) {
                requestLocation();
            }
        }

        @Override
        public void onMapChange(MapInfo map) {
            setMapKey(map.getKey());
        }

        @Override
        public void onOverviewMapButtonClick() {
        }

        @Override
        public void onRouteOverviewButtonClick() {
            // Overview keeps the route but draws it without a current step, and stops location
            // updates from moving it.
            routeOverview = true;
            drawRoute();
        }

        @Override
        public void onRouteResumeButtonClick() {
            routeOverview = false;
            // Resuming may load the current step's map, since the user may have changed maps in
            // overview.
            showRouteStep();
        }

        @Override
        public void onRouteStepChange(RouteStep step) {
            // The controls give a step, which is turned back into its index in the route.
            setRouteStepIndex(route.getSteps().indexOf(step));
        }
    }

    /**
     * What the location provider reports, handled on the main thread while the view is attached.
     */
    class LocationListener implements MeridianLocationManager.LocationUpdateListener {
        @Override
        public void onLocationUpdate(MeridianLocation location) {
            // Each report is reposted through the view so onLocationUpdate runs on the main
            // thread.
            post(() -> MapView.this.onLocationUpdate(location));
        }

        @Override
        public void onLocationError(Throwable tr) {
            LOG.w("No location: " + tr.getMessage());
        }

        @Override
        public void onEnableBluetoothRequest() {
            // Each enable request becomes a dialog, with the message for what is off, leading to
            // system settings.
            showSettingsDialog(R.string.mr_bluetooth_off);
        }

        @Override
        public void onEnableWiFiRequest() {
            showSettingsDialog(R.string.mr_wifi_off);
        }

        @Override
        public void onEnableGPSRequest() {
            showSettingsDialog(R.string.mr_location_services_off);
        }
    }
}
