/*
 * Exercises level pickers in a Robolectric activity: the floor-list style inside a MapView, and
 * the search style built from a group key. The picker style is a shared setting on
 * Meridian.getShared(), so each test sets it before any picker is made. The tests read list
 * contents through the adapters, click rows, and check selection, expansion and the listener's
 * calls. One test changes the screen density and restores it in finally.
 */
package com.valrorio.meridian.maps.levelpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelPickerTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own set-up activity
     * and events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Before
    public void pointAtRest() throws Exception {
        StandIns.pointMeridianAtRest();
    }

    @Test
    public void floorListOrdersTheBuildingsLevelsAndTheChosenOneLoads() throws Exception {
        Meridian.getShared().setPickerStyle(LevelPickerControl.PickerStyle.PICKER_FLOOR_LIST);
        MapView mapView = new MapView(activity);
        mapView.setMapEventListener(new MapView.MapEventListener() {
            @Override public boolean onLocationButtonClick() { return false; }
            @Override public void onLocationUpdated(MeridianLocation location) { }
            @Override public void onMapLoadFail(Throwable tr) { }
            // Records the id of each map that finishes loading, so the test can wait for the level
            // chosen in the picker.
            @Override public void onMapLoadFinish() { events.add("finish " + mapView.getMapKey().getId()); }
            @Override public void onMapLoadStart() { }
            @Override public void onMapRenderFinish() { }
            @Override public void onMapTransformChange(Matrix transform) { }
            @Override public void onOrientationUpdated(MeridianOrientation orientation) { }
            @Override public void onPlacemarksLoadFinish() { }
        });
        activity.setContentView(mapView);
        ViewGroup container = mapView.findViewById(R.id.mr_level_picker_container);
        mapView.setMapKey(EditorKey.forMap("lobby", "demo"));
        // The picker is added to the container asynchronously once the map's levels are known.
        Await.until(() -> container.getChildCount() == 1);

        LevelPickerControlFloorList picker = (LevelPickerControlFloorList) container.getChildAt(0);
        // The list shows the upper level first. Index 1 is selected because the lobby is the map
        // that was loaded.
        assertEquals(List.of("1", "L"), labels(picker.listView.getAdapter()));
        assertEquals(1, picker.selectedIndex);
        // The list is expanded before its first row is clicked.
        picker.toggleExpanded();
        picker.listView.performItemClick(null, 0, 0);
        Await.until(() -> events.contains("finish first"));
        // Switching level must keep the same picker in the container and move the selection to the
        // clicked row.
        assertEquals(picker, container.getChildAt(0));
        assertEquals(0, picker.selectedIndex);
    }

    @Test
    public void searchPickerBrowsesBuildingsFiltersAndChoosesALevel() throws Exception {
        Meridian.getShared().setPickerStyle(LevelPickerControl.PickerStyle.PICKER_SEARCH);
        List<LevelPickerControl> built = new ArrayList<>();
        List<MapInfo> chosen = new ArrayList<>();
        // The picker arrives through built::add once the group's maps are loaded, hence the wait
        // below.
        LevelPickerControl.Factory.buildPickerForGroupKey(activity, EditorKey.forGroup("main", "demo"), new LevelPickerControl.Listener() {
            @Override public void onLevelsLoaded() { }
            @Override public void onLevelSelected(MapInfo mapInfo) { chosen.add(mapInfo); }
        }, built::add);
        Await.until(() -> !built.isEmpty());
        LevelPickerControlSearch picker = (LevelPickerControlSearch) built.get(0);
        // The picker is attached to a parent inside the activity before it is expanded.
        RelativeLayout parent = new RelativeLayout(activity);
        parent.addView(picker);
        activity.setContentView(parent);
        picker.setExpanded(true);

        // The top level lists buildings, including an entry for maps with no building.
        List<String> buildings = List.of("No associated building", "Annex", "Main Building");
        assertEquals(buildings, labels(picker.resultList.getAdapter()));
        // Choosing a building replaces the list with its upper-cased name followed by its levels.
        row(picker, 2).performClick();
        assertEquals(List.of("MAIN BUILDING", "First Floor", "Lobby"), labels(picker.resultList.getAdapter()));
        // Clicking the view with id 105 must bring back the building list.
        picker.findViewById(105).performClick();
        assertEquals(buildings, labels(picker.resultList.getAdapter()));

        // Filtering waits for searchDelayMillis, so the list stays unchanged until the main looper
        // has idled that long.
        picker.searchInput.setText("ann");
        assertEquals(buildings, labels(picker.resultList.getAdapter()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(picker.searchDelayMillis));
        assertEquals(List.of("Annex"), labels(picker.resultList.getAdapter()));
        // Clearing the search must restore the full building list at once.
        picker.clearIcon.performClick();
        assertEquals(buildings, labels(picker.resultList.getAdapter()));

        row(picker, 1).performClick();
        assertEquals(List.of("ANNEX", "Annex Upper", "Annex"), labels(picker.resultList.getAdapter()));
        // Picking the Annex level reports it to the listener after 250 ms of idling. The picker
        // then collapses, and the chosen row gains an end drawable.
        row(picker, 2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("annex", chosen.get(0).getKey().getId());
        assertFalse(picker.isExpanded());
        assertNotNull(row(picker, 2).getCompoundDrawablesRelative()[2]);

        // Toggling again must show the picker and its search input.
        picker.toggleExpanded();
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, picker.searchInput.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expandedFloorListWidensToItsLabelOnADenseScreen() throws Exception {
        // Switches to xhdpi and re-runs Dev.init so it reads the new density. The finally block
        // switches back to mdpi for the other tests.
        RuntimeEnvironment.setQualifiers("xhdpi");
        Dev.init(RuntimeEnvironment.getApplication());
        try {
            Meridian.getShared().setPickerStyle(LevelPickerControl.PickerStyle.PICKER_FLOOR_LIST);
            MapInfo mezzanine = MapInfo.fromJSONObject(new JSONObject("{\"id\": \"mezzanine\", \"level_label\": \"Mezzanine\", \"group_id\": \"main\"}"), "demo");
            List<LevelPickerControl> built = new ArrayList<>();
            // This overload takes the maps directly and delivers the picker synchronously, so
            // built.get(0) needs no wait.
            LevelPickerControl.Factory.buildPickerForGroupKey(activity, EditorKey.forGroup("main", "demo"), List.of(mezzanine), null, null, built::add);
            LevelPickerControlFloorList picker = (LevelPickerControlFloorList) built.get(0);
            RelativeLayout parent = new RelativeLayout(activity);
            parent.addView(picker);
            activity.setContentView(parent);
            picker.setExpanded(true);
            // Builds a row the way the list does and measures "Mezzanine" (9 characters) with that
            // row's paint.
            TextView row = (TextView) picker.listView.getAdapter().getView(0, null, picker.listView);
            Rect bounds = new Rect();
            row.getPaint().getTextBounds("Mezzanine", 0, 9, bounds);
            // When expanded, the first child must be exactly as wide as the measured label.
            assertEquals(bounds.width(), picker.getChildAt(0).getLayoutParams().width);
        } finally {
            RuntimeEnvironment.setQualifiers("mdpi");
            Dev.init(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Builds a fresh row view at position. Clicking it changes the list, so the adapter wires
     * clicks on each row view itself.
     */
    private static TextView row(LevelPickerControlSearch picker, int position) {
        return (TextView) picker.resultList.getAdapter().getView(position, null, picker.resultList);
    }

    /**
     * Collects each row's text, inflating every row into a throwaway parent.
     */
    private List<String> labels(ListAdapter adapter) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, new RelativeLayout(activity))).getText().toString());
        }
        return labels;
    }
}
