/*
 * Inflates the overlay layout once in the constructor, finds each child and wires its click to a
 * small listener object that is given these controls, so later calls only change visibility, text
 * and animations. setMap drives the rest: it hides the callout, sets the label text, passes the
 * route on to setRoute, and then reuses, clears or rebuilds the level picker by the map's group
 * key. setRoute swaps the label and the directions header only when a route appears or goes.
 * showRouteFollowing and slideCallout slide the header and the callout with margin animations. The
 * listeners are plain fields that may be null, and the forwarding code here checks before each
 * call.
 */
package com.valrorio.meridian.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;
import com.valrorio.meridian.maps.directions.DirectionsControl;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.directions.RouteStep;

/**
 * The controls laid over the map: the loader, the map buttons, the label with the map's name, a
 * message that a tap hides, the level picker of the shown building, the callout bar of the
 * selected marker, the debug badge, and the directions header with the route's step pager, its
 * overview toggle and its end button. Their clicks go to the MapControlsListener; in debug mode the
 * directions button and the badge offer a problem report, which goes to the ControlsListener.
 */
public class MapControls extends RelativeLayout {

    /**
     * Callbacks for clicks and changes in these controls. setListener installs it, and the null
     * checks in this class drop events until then.
     */
    public interface MapControlsListener {
        void onAccessibilityButtonClick();
        void onCalloutClick();
        void onDirectionsButtonClick();
        void onEndButtonClick();
        void onLocationButtonClick();
        void onMapChange(MapInfo map);
        void onOverviewMapButtonClick();
        void onRouteOverviewButtonClick();
        void onRouteResumeButtonClick();
        void onRouteStepChange(RouteStep step);
    }

    /**
     * The map view's hook: control actions and problem reports.
     */
    interface ControlsListener {
        void onControlAction();
        void sendReport(String comment);
    }

    /**
     * Hears that the user leaves debug mode, in onDebugModeExit().
     */
    interface DebugModeListener {
        void onDebugModeExit();
    }

    /**
     * Null until setListener is called; each lambda and LevelsListener test it before calling.
     */
    MapControlsListener eventListener;
    ControlsListener reportListener;
    DebugModeListener debugModeListener;
    /**
     * Debug mode is on: the badge shows, and the directions button opens the report dialog.
     */
    boolean debugMode;
    /**
     * Made visible only by setDebugMode(true).
     */
    private final View debugBadge;
    /**
     * Null for a map in no building; it is kept and reused while the maps shown share its group
     * key.
     */
    LevelPickerControl levelPicker;
    final ViewGroup levelPickerContainer;
    final View headerView;
    final DirectionsControl directionsControl;
    /**
     * The overview toggle. While showOverviewNext is set, its next click shows the overview; else
     * it resumes the route.
     */
    final Button routeOverviewButton;
    /**
     * Set back to true whenever a route arrives where there was none.
     */
    boolean showOverviewNext = true;
    /**
     * Null when no route shows; the step pager's lambda indexes its steps.
     */
    private Route currentRoute;
    final View mapLabelView;
    final TextView mapLabelText;
    final View messageView;
    boolean messageVisible;
    final MapOptions options;
    /**
     * The last map passed to setMap.
     */
    MapInfo currentMap;
    final MapCallout detailsBar;
    private final ProgressBar loader;
    private final MapButton accessibilityButton;
    private final MapButton locationButton;
    private final ProgressBar locationSpinner;
    float currentZoomLevel;

    public MapControls(Context context, MapOptions options) {
        super(context);
        this.options = options;
        // Inflates into this layout; every findViewById below depends on the ids of that layout
        // and must come after it.
        LayoutInflater.from(context).inflate(R.layout.mr_map_controls, this);
        loader = findViewById(R.id.mr_map_loader);
        accessibilityButton = findViewById(R.id.mr_accessibility_button);
        accessibilityButton.setOnClickListener(new AccessibilityButtonListener(this));
        // Starts selected when the stored accessibility choice is on when the controls are built.
        accessibilityButton.setSelected(MapView.isAccessible(context));
        locationButton = findViewById(R.id.mr_location_button);
        locationButton.setOnClickListener(new LocationButtonClickListener(this));
        locationSpinner = findViewById(R.id.mr_location_spinner);
        detailsBar = findViewById(R.id.mr_map_callout);
        // Only the button container inside the callout opens directions; a click on the callout
        // itself goes through detailsBar.setListener below.
        detailsBar.findViewById(R.id.mr_callout_button_container).setOnClickListener(new DirectionsButtonClickListener(this));
        levelPickerContainer = findViewById(R.id.mr_level_picker_container);
        mapLabelView = findViewById(R.id.mr_map_label);
        mapLabelText = findViewById(R.id.mr_map_label_text);
        messageView = findViewById(R.id.mr_map_message);
        messageView.setOnClickListener(new HideClickListener(this));
        headerView = findViewById(R.id.mr_directions_header);
        directionsControl = findViewById(R.id.mr_directions_control);
        // The pager's index is looked up in currentRoute, which setRoute keeps in step by giving
        // the pager the same route it stores.
        directionsControl.setListener(index -> {
            if (eventListener != null) {
                eventListener.onRouteStepChange(currentRoute.getSteps().get(index));
            }
        });
        routeOverviewButton = findViewById(R.id.mr_route_overview_button);
        routeOverviewButton.setOnClickListener(new RouteOverviewToggleListener(this));
        findViewById(R.id.mr_end_button).setOnClickListener(new EndButtonClickListener(this));
        debugBadge = findViewById(R.id.mr_debug_badge);
        debugBadge.setOnClickListener(new DebugBadgeClickListener(this));
        detailsBar.setListener(() -> {
            if (eventListener != null) {
                eventListener.onCalloutClick();
            }
        });
    }

    public void setListener(MapControlsListener listener) {
        eventListener = listener;
    }

    /**
     * Shows the controls of a newly shown map: the level picker of its building, built anew when
     * the building changes; a map in no building has none.
     */
    void setMap(MapInfo map, Route route, RouteStep step) {
        currentMap = map;
        // Hides a callout left from the previous map.
        hideCallout();
        // Set before setRoute and showMapLabel, which read this text to decide whether the label
        // shows.
        mapLabelText.setText(map.getName());
        // indexOf gives -1 when the step is null or not in the route, and that value is passed on
        // as the step index.
        setRoute(route, route == null ? 0 : route.getSteps().indexOf(step));
        // The label shows only without a route, since the header takes its place.
        if (currentRoute == null) {
            showMapLabel();
        }
        // There are three cases. With no group key, the picker is removed. With the same group,
        // for example level 1 to level 2 of one building, only the selection moves. With a new
        // building, a picker is built through the factory with its init callback.
        if (map.getGroupKey() == null) {
            levelPickerContainer.removeAllViews();
            levelPicker = null;
        } else if (levelPicker != null && map.getGroupKey().equals(levelPicker.getMapGroupKey())) {
            levelPicker.setSelectedLevel(map.getKey());
        } else {
            LevelPickerControl.Factory.buildPickerForGroupKey(getContext(), map.getGroupKey(), options,
                    new LevelsListener(), new LevelPickerInitCallback(this));
        }
    }

    /**
     * Shows the directions header with the route's steps on a step, sliding it in when a route
     * comes; null takes it away.
     */
    void setRoute(Route route, int stepIndex) {
        // A route arriving where there was none hides the label, shows the header, resets the
        // toggle and slides in. A route going away hides the header and restores the label. A
        // route replacing a route only updates the pager, with no slide and the toggle state kept.
        if (route != null && currentRoute == null) {
            mapLabelView.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            showOverviewNext = true;
            routeOverviewButton.setText(R.string.mr_show_overview);
            showRouteFollowing(true, true);
        } else if (route == null && currentRoute != null) {
            headerView.setVisibility(View.GONE);
            showMapLabel();
        }
        // Assigned after the tests above, so they compare against the previous route.
        currentRoute = route;
        if (route != null) {
            directionsControl.setRoute(route);
            directionsControl.setStepIndex(stepIndex);
        }
    }

    /**
     * Follows the route step by step, with the step pager, or shows its overview without it, and
     * the map's label under it; the header slides in when animated.
     */
    void showRouteFollowing(boolean following, boolean animated) {
        // The label is hidden here only when following; when showing the overview, it is left as
        // it is.
        directionsControl.setVisibility(following ? View.VISIBLE : View.GONE);
        if (following) {
            mapLabelView.setVisibility(View.GONE);
        }
        if (animated) {
            // Slides the header from 140 dp above its place down to 0 over 250 ms; the listener
            // gets the following flag for when the slide ends.
            Animation slide = new TopMarginAnimation(this, -Dev.get().dpToPix(140), 0);
            slide.setDuration(250);
            slide.setAnimationListener(new LabelVisibilityListener(this, following));
            headerView.startAnimation(slide);
        }
    }

    /**
     * A level chosen in the picker is the map to show.
     */
    class LevelsListener implements LevelPickerControl.Listener {
        /**
         * Forwards only non-null selections, and only when a MapControlsListener is set.
         */
        @Override
        public void onLevelsLoaded() {
        }

        @Override
        public void onLevelSelected(MapInfo mapInfo) {
            if (mapInfo != null && eventListener != null) {
                eventListener.onMapChange(mapInfo);
            }
        }
    }

    void setCurrentZoomLevel(float zoomLevel) {
        currentZoomLevel = zoomLevel;
    }

    void showLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the spinner over the location button while a location is asked for; the button takes
     * no clicks meanwhile.
     */
    void locationButtonSpinner(boolean show) {
        locationSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
        locationButton.setEnabled(!show);
    }

    MapButton getAccessibilityButton() {
        return accessibilityButton;
    }

    /**
     * Slides the callout bar of a selected marker in; null details leave only the title.
     */
    void showCallout(String title, String details) {
        detailsBar.setTitle(title);
        detailsBar.setDetails(details);
        // The directions button is enabled again each time a callout shows.
        detailsBar.setDirectionsButtonEnabled(true);
        // Ends a slide out still running, whose end would hide the bar.
        detailsBar.clearAnimation();
        // Set after clearAnimation, since ending the old slide may run CalloutHideListener and set
        // the bar to GONE.
        detailsBar.setVisibility(View.VISIBLE);
        // Slides the bar's margin from 80 dp below to 0; no end listener is needed because the bar
        // is already visible.
        slideCallout(-Dev.get().dpToPix(80), 0, null);
    }

    private void slideCallout(int from, int to, Animation.AnimationListener listener) {
        Animation slide = new BottomMarginAnimation(this, from, to);
        slide.setDuration(250);
        slide.setAnimationListener(listener);
        detailsBar.startAnimation(slide);
    }

    /**
     * Hides the callout bar once it has slid out.
     */
    class CalloutHideListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding waits for the slide's end so the bar stays visible while it moves out.
            detailsBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Shows the label with the map's name, unless the options hide it or it has none.
     */
    private void showMapLabel() {
        // Reads the label text, so setMap must set it before this runs.
        mapLabelView.setVisibility(options.HIDE_MAP_LABEL || Strings.isNullOrEmpty(mapLabelText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a message over the map until it is tapped.
     */
    void showMessage(String message) {
        ((TextView) messageView).setText(message);
        messageView.setVisibility(View.VISIBLE);
        // Set to true here for the tap that hides the message.
        messageVisible = true;
    }

    void setDebugMode(boolean on) {
        debugMode = on;
        debugBadge.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * The problem report dialog: the comment typed is sent with the report.
     */
    AlertDialog createReportDialog() {
        // The same EditText is handed to SendReportClickListener; the dialog is returned without
        // being shown, so callers call show().
        EditText comment = new EditText(getContext());
        comment.setHint(R.string.mr_report_comment_hint);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.mr_debug_mode_send_report)
                .setView(comment)
                .setPositiveButton(R.string.mr_debug_mode_send_report, new SendReportClickListener(this, comment))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Slides the callout bar out, if it shows.
     */
    void hideCallout() {
        // Only a visible bar slides out; a bar already gone is left alone.
        if (detailsBar.getVisibility() == View.VISIBLE) {
            slideCallout(0, -Dev.get().dpToPix(80), new CalloutHideListener());
        }
    }
}
