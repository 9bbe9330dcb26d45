/*
 * A collapsible map level picker that grows from a 56dp levels icon into a search box above a list
 * of buildings or levels. FilteredMapInfoList groups the MapInfo objects by group key and keeps a
 * filtered copy. Two adapters read those groups. SearchPanel shows one row per group when there
 * are more groups than buildingThreshold. ResultRow shows group headers followed by their levels,
 * or the floors of one selected group. Text changes reach applyFilter, which refilters and
 * notifies the attached adapter. showingFloors, selectedGroupName and selectedLevelId are shared
 * between the control, both adapters and the position lookups, and SearchPanel.getView resets the
 * first two.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expanded flag read in toggleExpanded comes from LevelPickerControl. This class only reads it
 * after calling setExpanded.
 */
public class LevelPickerControlSearch extends LevelPickerControl {

    private final static MeridianLogger LOG = MeridianLogger.forTag("PickerControl");
    /**
     * Display name of the group whose floors are listed. It is turned back into a key by
     * groupKeyForName, which matches named groups ignoring case and unnamed groups by their
     * generated label.
     */
    String selectedGroupName;
    /**
     * True while ResultRow lists the floors of one group. Every row that SearchPanel draws sets it
     * back to false.
     */
    boolean showingFloors;
    /**
     * Side length in pixels of the square collapsed container, taken from 56dp.
     */
    private final int containerSize = Dev.get().dpToPix(56);
    private final RelativeLayout container;
    private final ImageView levelsIcon;
    FilteredMapInfoList mapInfoList = new FilteredMapInfoList(); // Holds the grouped and filtered map data.
    final EditText searchInput;
    final ImageView clearIcon;
    private final ImageView backIcon;
    final ListView resultList;
    @ColorInt
    private int accentColor;
    final ResultRow resultRowAdapter;
    private final SearchPanel searchPanelAdapter;
    /**
     * Id of the level that gets a check mark. It stays null until setSelectedLevel runs, and a
     * null or empty id makes every position lookup return -1.
     */
    String selectedLevelId = null;
    private final View divider;
    /**
     * Number of groups the picker may have before it switches to building mode. For example, with
     * a threshold of 1 and two groups, hasMultipleBuildings returns true.
     */
    private int buildingThreshold;

    long searchDelayMillis = 1000;
    /**
     * Assigned in the constructor before the text watcher is attached, so the watcher never sees
     * it as null.
     */
    Runnable filterRunnable;

    /**
     * Builds the whole view tree once. Null options fall back to the defaults. setMaps must run
     * before the hint and the adapter are chosen, because both depend on hasMultipleBuildings,
     * which reads the grouped maps.
     */
    public LevelPickerControlSearch(Context context, MapOptions options, List<MapInfo> maps, int buildingThreshold) {
        super(context);

        if (options == null) {
            options = MapOptions.getDefaultOptions();
        }

        filterRunnable = new SearchFilterRunnable(this);
        accentColor = options.ACCENT_COLOR;
        this.buildingThreshold = buildingThreshold;

        // Container for search box.
        container = new RelativeLayout(context);
        container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        // Taps on the collapsed container go to a listener bound to this control. toggleExpanded
        // removes that listener afterwards.
        container.setOnClickListener(new SearchToggleClickListener(this));
        ViewCompat.setElevation(container, Dev.get().dpToPix(2));

        // Levels icon shown while collapsed.
        levelsIcon = new ImageView(context);
        levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
        levelsIcon.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));
        // The fixed ids 100 to 105 let the RelativeLayout rules (START_OF, BELOW) point at sibling
        // views, so they must stay distinct inside the container.
        levelsIcon.setId(100);
        levelsIcon.setColorFilter(accentColor);
        levelsIcon.setClickable(false);

        // Groups and sorts the maps. Everything below that asks hasMultipleBuildings depends on
        // this having run.
        mapInfoList.setMaps(maps);

        // Search input.
        searchInput = new EditText(context);
        searchInput.setVisibility(View.GONE);
        searchInput.setId(101);
        final float minHeightDp = 48.0f;
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. At density 2.0 the sum is 96.5, which truncates to
        // 96. At density 1.5 it is 72.5, which becomes 72.
        int minHeight = (int) ((minHeightDp * scale) + 0.5f);
        searchInput.setMinHeight(minHeight);
        // The size is given in raw pixels because dpToPix has already scaled the 8dp.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dev.get().dpToPix(8));
        // With touch exploration on, the content-description variant is used. In single-building
        // mode that gives the buildings-and-floors string instead of the plain search string.
        searchInput.setHint(isExploreByTouchEnabled() ? getSearchHintContentDescription() : getSearchHintText());

        // Icon/hint text styling.
        final int textColor = R.color.mr_search_picker_hint_text;
        searchInput.setHintTextColor(ContextCompat.getColor(context, textColor));
        searchInput.setBackgroundColor(Color.TRANSPARENT);
        searchInput.setCompoundDrawablePadding(Dev.get().dpToPix(8));
        // Inline magnifying glass icon.
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.mr_ic_search);
        if (icon != null) {
            // Tints the magnifier with the hint color. If no drawable resolves, the input simply
            // has no start icon.
            icon.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN);
        }
        searchInput.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        // Handle search input changes.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // Icon for clearing the current search.
        clearIcon = new ImageView(context);
        clearIcon.setImageResource(R.drawable.mr_ic_action_close);
        clearIcon.setContentDescription(getResources().getString(R.string.mr_mappicker_accessibility_search_clear_text));
        clearIcon.setId(104);
        clearIcon.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN);
        clearIcon.setOnClickListener(new ClearSearchClickListener(this));
        // The clear icon starts hidden, like the input, divider and list.
        clearIcon.setVisibility(View.GONE);

        divider = new View(context);
        divider.setVisibility(View.GONE);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.mr_md_gray_100));
        divider.setId(103);

        backIcon = new ImageView(context);
        backIcon.setImageResource(R.drawable.mr_level_picker_back_arrow);
        backIcon.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings));
        backIcon.setId(105);
        backIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        backIcon.setVisibility(View.GONE);
        // The back arrow stays hidden until ResultRow draws rows while showingFloors is true.
        backIcon.setOnClickListener(new BackArrowClickListener(this));

        // Container that shows the buildings/search results.
        resultList = new ListView(context);
        // Two separate adapters for the same list depend on if we're displaying buildings or floors.
        resultRowAdapter = new ResultRow(context);
        searchPanelAdapter = new SearchPanel(context);
        resultList.setDivider(null);
        // With more groups than the threshold, SearchPanel lists one row per building. Otherwise
        // ResultRow lists a flat mix of headers and levels.
        resultList.setAdapter(hasMultipleBuildings() ? searchPanelAdapter : resultRowAdapter);
        resultList.setVisibility(View.GONE);
        resultList.setId(102);

        // The collapsed container is a 56dp square pinned to the top end of this control.
        addView(container, getOriginalContainerParams());
        container.addView(levelsIcon, getSearchIconParams(false));

        RelativeLayout.LayoutParams backLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLP.setMargins(Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(4));
        backLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container.addView(backIcon, backLP);

        container.addView(searchInput, getSearchInputParams(false));

        RelativeLayout.LayoutParams clearIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearIconParams.setMargins(0, Dev.get().dpToPix(12), Dev.get().dpToPix(16), 0);
        // ALIGN_PARENT_RIGHT is a boolean rule, so any non-zero id acts as true and pins the clear
        // icon to the container's right edge.
        clearIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, searchInput.getId());

        container.addView(clearIcon, clearIconParams);

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Dev.get().dpToPix(1));
        dividerParams.setMargins(0, 0, 0, Dev.get().dpToPix(4));
        // The divider sits below the input and the list sits below the divider, giving a vertical
        // order of input, divider, list.
        dividerParams.addRule(RelativeLayout.BELOW, searchInput.getId());

        container.addView(divider, dividerParams);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(Dev.get().dpToPix(0.5f), 0, Dev.get().dpToPix(0.5f), Dev.get().dpToPix(8));
        listParams.addRule(RelativeLayout.BELOW, divider.getId());

        container.addView(resultList, listParams);
    }

    /**
     * Convenience constructor; the null options become MapOptions defaults.
     */
    public LevelPickerControlSearch(Context context, List<MapInfo> maps, int buildingThreshold) {
        this(context, null, maps, buildingThreshold);
    }

    /**
     * When collapsed, the levels icon is centered with a 2dp top margin. When expanded, it aligns
     * to the end with a 10dp top margin.
     */
    private RelativeLayout.LayoutParams getSearchIconParams(boolean isActive) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int rule;
        if (!isActive) {
            rule = RelativeLayout.CENTER_IN_PARENT;
            params.topMargin = Dev.get().dpToPix(2);
        } else {
            params.topMargin = Dev.get().dpToPix(10);
            rule = RelativeLayout.ALIGN_PARENT_END;
        }

        params.addRule(rule);
        return params;
    }

    /**
     * Hides the soft keyboard before emptying the text. Emptying it fires the text watcher just
     * like a user edit would.
     */
    final void clearSearch() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        searchInput.setText("");
    }

    /**
     * Places a check mark at the end of the row, tinted with the accent color, or removes all
     * compound drawables. Both branches matter because recycled rows can still carry an earlier
     * check.
     */
    private void setCheckedIndicator(TextView tv, boolean checked) {
        if (checked) {
            Drawable check = getContext().getDrawable(R.drawable.mr_ic_selected_floor);
            if (check != null) {
                check.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            }
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, check, null);
            tv.setCompoundDrawablePadding(Dev.get().dpToPix(8));
        } else {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Passes building mode and the floors state through to the list. FilteredMapInfoList ignores
     * an unchanged filter, but the adapter is notified either way.
     */
    void applyFilter(String filter) {
        mapInfoList.setFilter(filter, hasMultipleBuildings(), showingFloors, selectedGroupName, getContext());
        refreshList();
    }

    /**
     * A 44dp left margin leaves room for an icon when showIcon is set; otherwise the margin is
     * 16dp. The input is laid out before the levels icon through START_OF.
     */
    final RelativeLayout.LayoutParams getSearchInputParams(boolean showIcon) {
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int leftMargin = showIcon ? Dev.get().dpToPix(44): Dev.get().dpToPix(16);
        inputParams.setMargins(leftMargin, Dev.get().dpToPix(4), Dev.get().dpToPix(16), Dev.get().dpToPix(2));
        inputParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        inputParams.addRule(RelativeLayout.START_OF, levelsIcon.getId());

        return inputParams;
    }

    /**
     * Counts groups, not levels, because getMaps returns one list per group.
     */
    private boolean hasMultipleBuildings() {
        return mapInfoList.getMaps().size() > buildingThreshold;
    }

    /**
     * Notifies whichever of the two adapters is currently attached to the list.
     */
    void refreshList() {
        ArrayAdapter adapter = resultList.getAdapter() instanceof SearchPanel ? searchPanelAdapter : resultRowAdapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns to the building list by always reattaching SearchPanel. With showingFloors false,
     * positionOf gives the index of the group that holds the selected level, so the list scrolls
     * to that building. The hint and the 16dp input margin are restored too.
     */
    final void resetSearch() {
        showingFloors = false;

        resultList.setAdapter(searchPanelAdapter);
        resultList.setSelection(mapInfoList.positionOf(selectedLevelId, showingFloors, selectedGroupName, getContext()));
        searchInput.setHint(getSearchHintText());
        searchInput.setLayoutParams(getSearchInputParams(false));
    }

    private RelativeLayout.LayoutParams getOriginalContainerParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerSize, containerSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    /**
     * Same choice as getSearchHintText, except that in single-building mode it returns the
     * buildings-and-floors string for screen readers.
     */
    final CharSequence getSearchHintContentDescription() {
        if (hasMultipleBuildings()) {
            if (showingFloors) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            }
            return getResources().getString(R.string.mr_mappicker_search_buildings);
        }
        return getResources().getString(R.string.mr_mappicker_search_buildings_floors);
    }

    final CharSequence getSearchHintText() {
        if (hasMultipleBuildings()) {
            if (showingFloors) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            }
            return getResources().getString(R.string.mr_mappicker_search_buildings);
        }
        return getResources().getString(R.string.mr_search);
    }

    /**
     * Returns true only when accessibility is enabled and touch exploration is on. A missing
     * AccessibilityManager counts as false.
     */
    public boolean isExploreByTouchEnabled() {
        AccessibilityManager accessibility = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibility == null) {
            return false;
        }
        boolean a11yEnabled = accessibility.isEnabled();
        boolean touchExplorationEnabled = accessibility.isTouchExplorationEnabled();
        return a11yEnabled && touchExplorationEnabled;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        super.setExpanded(isExpanded);

        if (isExpanded) {
            // Show search box.
            levelsIcon.setVisibility(GONE);
            // The expanded params are applied while the icon is hidden. The collapse branch
            // restores the centered params.
            levelsIcon.setLayoutParams(getSearchIconParams(isExpanded));
            searchInput.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            resultList.setVisibility(VISIBLE);

            // If we have multiple buildings, scroll to building. If only one, scroll to floor.
            if (hasMultipleBuildings()) {
                // Gets -1 when no level is selected or, in the building view, when no group
                // contains the level. In that case resetSearch puts SearchPanel back and the list
                // starts at the top.
                if (mapInfoList.positionOf(selectedLevelId, showingFloors, selectedGroupName, getContext()) == -1) {
                    resetSearch();
                } else {
                    resultList.setSelection(mapInfoList.positionOf(selectedLevelId, showingFloors, selectedGroupName, getContext()));
                }
            } else {
                // indexOfLevel counts one header row per group over the unfiltered maps. For
                // groups A[a1,a2] and B[b1], that gives a1 at 1, a2 at 2 and b1 at 4.
                resultList.setSelection(mapInfoList.indexOfLevel(selectedLevelId));
            }
            // When expanded, the container fills the width, wraps its height and keeps a 16dp
            // bottom margin.
            RelativeLayout.LayoutParams expandedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            expandedParams.setMargins(0, 0, 0, Dev.get().dpToPix(16));
            container.setBackgroundResource(R.drawable.mr_map_controls_bg);
            container.setLayoutParams(expandedParams);
        } else {
            // Collapsing empties the search, which also hides the keyboard, before the views are
            // hidden.
            clearSearch();
            resultList.setVisibility(GONE);
            searchInput.setVisibility(GONE);
            divider.setVisibility(GONE);
            levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
            levelsIcon.setVisibility(VISIBLE);
            levelsIcon.setLayoutParams(getSearchIconParams(isExpanded));
            container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
            container.setLayoutParams(getOriginalContainerParams());
        }
        // The layout is requested after all the visibility and param changes so the container is
        // remeasured in both directions.
        container.requestLayout();
    }

    @Override
    public void setSelectedLevel(EditorKey mapKey) {
        String levelId = mapKey.getId();
        setSelectedLevel(levelId);
    }

    /**
     * Moves the check mark by redrawing the rows. It does not scroll the list.
     */
    public void setSelectedLevel(String levelId) {
        selectedLevelId = levelId;
        refreshList();
    }

    @Override
    public void toggleExpanded() {
        boolean isExpanded = !expanded;
        setExpanded(isExpanded);

        // Hide the icon button.
        levelsIcon.setVisibility(GONE);
        container.setOnClickListener(null);

        if (expanded && (getVisibility() == INVISIBLE || getVisibility() == GONE)) {
            setVisibility(VISIBLE);
        } else if (!expanded) {
            setVisibility(GONE);
        }
    }

    /**
     * Holds the maps in one bucket per group key, with "NO_GROUP" for maps that have none. groups
     * fixes the display order, and toLists turns either bucket map into lists in that order. When
     * filterText is empty, the getters fall back to the full buckets.
     */
    public static class FilteredMapInfoList {
        /**
         * Entries are only added in setMaps. The display name can be null or empty for unnamed or
         * "NO_GROUP" buckets.
         */
        private List<Pair<String, String>> groups = new ArrayList<>(); // Pair of (groupKey, groupName)
        private Map<String, List<MapInfo>> mapsByGroup = new HashMap<>();
        /**
         * Cleared on every filter change and read only while filterText is non-empty.
         */
        private Map<String, List<MapInfo>> filteredByGroup = new HashMap<>();
        private String filterText;

        public FilteredMapInfoList() {
        }

        /**
         * Gives the flat position of a level, with one header slot before each group. It always
         * works over the unfiltered maps and returns -1 for an empty id or a level that is not
         * found.
         */
        private int indexOfLevel(String levelId) {
            if (Strings.isNullOrEmpty(levelId)) {
                return -1;
            }

            int index = 0;
            for (List<MapInfo> maps : getMaps()) {
                index++; // for group header.
                for (MapInfo mapInfo : maps) {
                    if (mapInfo.getKey().getId().equals(levelId)) {
                        return index;
                    }
                    index++;
                }
            }

            return -1;
        }

        /**
         * In the floors view it returns the position of the level inside the named group, counted
         * from 1 because row 0 is the group header; the second level of the group gives 2.
         * Otherwise it returns the index in groups of the group that holds the level.
         */
        final int positionOf(String levelId, boolean showingFloors, String groupName, Context context) {
            if (Strings.isNullOrEmpty(levelId)) {
                return -1;
            }

            // If we're showing the floors page, we need to find the level id within this particular group.
            if (showingFloors) {
                String groupKey = groupKeyForName(groupName, context);
                if (!Strings.isNullOrEmpty(groupKey)) {
                    int index = 0;
                    // The key came from groups, which is built from the keys of mapsByGroup, so
                    // this bucket exists.
                    List<MapInfo> maps = mapsByGroup.get(groupKey);

                    for (MapInfo mapInfo : maps) {
                        if (mapInfo.getKey().getId().equals(levelId)) {
                            return index + 1;
                        }
                        index++;
                    }
                }
            } else {
                // Otherwise the task is more complicated.
                for (String key : mapsByGroup.keySet()) {
                    List<MapInfo> maps = mapsByGroup.get(key);

                    // If we found it within the group, get the position of the group header.
                    for (MapInfo mapInfo : maps) {
                        if (mapInfo.getKey().getId().equals(levelId)) {
                            for (Pair<String, String> p : groups) {
                                if (p.first.equals(key)) {
                                    return groups.indexOf(p);
                                }
                            }
                        }
                    }
                }
            }

            return -1;
        }

        /**
         * Walks header and level slots together, with a header at the start of each group. For
         * groups A[a1,a2] and B[b1], positions 0 to 4 give null, a1, a2, null, b1. A null result
         * marks a header, and positions past the end also give null.
         */
        private MapInfo mapAt(int position, boolean nested) {
            List<List<MapInfo>> maps = nested ? getFilteredMaps() : getMaps();

            int n = 0;
            for (List<MapInfo> group : maps) {
                if (n++ == position) {
                    return null;
                }
                for (MapInfo mapInfo : group) {
                    if (n++ == position) {
                        return mapInfo;
                    }
                }
            }
            return null;
        }

        /**
         * Unnamed groups match either the no-associated-building string or their exact generated
         * label, and they need a context. Named groups match ignoring case. The first match in
         * groups order wins, so the no-associated-building string resolves to the first unnamed
         * group. If nothing matches, the result is null.
         */
        private String groupKeyForName(String name, Context context) {
            for (Pair<String, String> g : groups) {
                // Groups without names are matched by their display label.
                if (Strings.isNullOrEmpty(g.second)
                        && context != null
                        && (context.getResources().getString(R.string.mr_mappicker_no_associated_building).equals(name) ||
                        unnamedBuildingLabel(g.first, context).equals(name))) {
                    return g.first;
                } else if (!Strings.isNullOrEmpty(g.second)
                        && g.second.equalsIgnoreCase(name)) {
                    return g.first;
                }
            }
            return null;
        }

        /**
         * Lists buckets in groups order and skips groups that have no bucket in the given map, so
         * a filtered map yields only the matching groups. A null map gives an empty list.
         */
        private List<List<MapInfo>> toLists(Map<String, List<MapInfo>> map) {
            List<List<MapInfo>> results = new ArrayList<>();
            if (map == null) {
                return results;
            }
            for (Pair<String, String> group : groups) {
                if (map.get(group.first) != null) {
                    results.add(map.get(group.first));
                }
            }
            return results;
        }

        /**
         * Tests the filter as a substring of the generated label, ignoring case, so typing part of
         * a group key also finds an unnamed group.
         */
        private boolean matchesGroupWithoutName(MapInfo mapInfo, Context context, String filter) {
            return mapInfo.getGroupKey() != null
                    && Strings.isNullOrEmpty(mapInfo.getGroupName()) &&
                    unnamedBuildingLabel(mapInfo.getGroupKey().getId(), context).toLowerCase().contains(filter.toLowerCase());
        }

        /**
         * Builds the label from the unnamed-building string, a space, and the key in parentheses;
         * key b12 ends in " (b12)".
         */
        private String unnamedBuildingLabel(String groupKey, Context context) {
            return context.getResources().getString(R.string.mr_mappicker_unnamed_building) + " (" + groupKey + ")";
        }

        public List<List<MapInfo>> getFilteredMaps() {
            // Filtered maps grouped by building, or all maps when no filter is set.
            return toLists(Strings.isNullOrEmpty(filterText) ? mapsByGroup : filteredByGroup);
        }

        /**
         * floorIndex counts from 1 because row 0 of the floors view is the header; index 2 gives
         * the second level of the group. It reads getMap, so it honors the filter, and index 0 or
         * past the end gives null.
         */
        public MapInfo getFloorInBuilding(String groupKey, int floorIndex) {
            if (Strings.isNullOrEmpty(groupKey) || floorIndex == 0) {
                return null;
            }
            int n = 0;
            for (MapInfo map : getMap().get(groupKey)) {
                if (++n == floorIndex) {
                    return map;
                }
            }
            return null;
        }

        /**
         * Returns the filtered buckets while a filter is set, otherwise the full ones.
         */
        public Map<String, List<MapInfo>> getMap() {
            return Strings.isNullOrEmpty(filterText) ? mapsByGroup : filteredByGroup;
        }

        /**
         * Always unfiltered; hasMultipleBuildings and indexOfLevel rely on this.
         */
        public List<List<MapInfo>> getMaps() {
            return toLists(mapsByGroup);
        }

        /**
         * showingBuildings receives hasMultipleBuildings. Because an unchanged text returns early,
         * a change of showingFloors or group with the same text does not refilter.
         */
        public void setFilter(String filter, boolean showingBuildings, boolean showingFloors, String groupName, Context context) {
            // Skip if the filter hasn't changed.
            if (filterText != null && filterText.equals(filter)) {
                return;
            }

            filterText = filter;
            filteredByGroup.clear();

            // Nothing to filter with an empty filter.
            if (Strings.isNullOrEmpty(filterText)) {
                return;
            }

            String groupKey;

            // If we're looking at the floors view, don't include an overall building view.
            if (showingFloors) {
                groupKey = groupKeyForName(groupName, context);
                if (!Strings.isNullOrEmpty(groupKey)) {
                    for(MapInfo info : mapsByGroup.get(groupKey)) {
                        if (info.getName().toLowerCase().contains(filter.toLowerCase())) {
                            if (filteredByGroup.get(groupKey) == null) {
                                filteredByGroup.put(groupKey, new ArrayList<MapInfo>());
                            }
                            filteredByGroup.get(groupKey).add(info);
                        }
                    }
                }
            } else {
                // Otherwise, do general filtering.
                for (List<MapInfo> mapInfoList : mapsByGroup.values()) {
                    for (MapInfo info : mapInfoList) {
                        // A level is kept when its name matches, but only outside building mode.
                        // It is also kept when the filter matches the no-associated-building
                        // string (for nameless groups), its generated label, or its group name. A
                        // group-name match applies to every level in that group, so typing "north"
                        // keeps all levels of a group named North Tower.
                        if ((!showingBuildings && info.getName().toLowerCase().contains(filter.toLowerCase())) ||
                                (  Strings.isNullOrEmpty(info.getGroupName()) &&
                                   context.getResources().getString(R.string.mr_mappicker_no_associated_building)
                                           .toLowerCase().contains(filter.toLowerCase()))
                                || matchesGroupWithoutName(info, context, filter) ||
                                info.getGroupName().toLowerCase().contains(filter.toLowerCase())) {
                            // Uses the same keys as setMaps, so toLists can find each filtered
                            // bucket through groups.
                            groupKey = info.getGroupKey() == null ? "NO_GROUP" : info.getGroupKey().getId();
                            if (filteredByGroup.get(groupKey) == null) {
                                filteredByGroup.put(groupKey, new ArrayList<MapInfo>());
                            }
                            filteredByGroup.get(groupKey).add(info);
                        }
                    }
                }
            }
        }

        /**
         * Puts each map in its bucket, sorts the levels inside each bucket, then appends one (key,
         * name) pair per bucket and sorts the pairs into display order.
         */
        public void setMaps(List<MapInfo> maps) {
            mapsByGroup.clear();
            for (MapInfo mapInfo : maps) {
                if (mapInfo.getGroupKey() == null) {
                    if (mapsByGroup.get("NO_GROUP") == null) {
                        mapsByGroup.put("NO_GROUP", new ArrayList<MapInfo>());
                    }
                    mapsByGroup.get("NO_GROUP").add(mapInfo);
                } else {
                    if (mapsByGroup.get(mapInfo.getGroupKey().getId()) == null) {
                        mapsByGroup.put(mapInfo.getGroupKey().getId(), new ArrayList<MapInfo>());
                    }
                    mapsByGroup.get(mapInfo.getGroupKey().getId()).add(mapInfo);
                }
            }

            // Sort levels within each group.
            for (List<MapInfo> mapInfos : mapsByGroup.values()) {
                Collections.sort(mapInfos, new FilteredLevelComparator(FilteredMapInfoList.this));
            }

            for (String groupKey : mapsByGroup.keySet()) {
                // The display name comes from the first level of the sorted bucket. Buckets are
                // never empty, because they are created only when a map is added.
                groups.add(new Pair<>(groupKey, mapsByGroup.get(groupKey).get(0).getGroupName()));
            }
            Collections.sort(groups, new GroupNameComparator(FilteredMapInfoList.this));
        }
    }

    /**
     * Stored as the row's tag so a recycled row hands back its own TextView.
     */
    static class RowHolder {
        TextView textView;
    }

    /**
     * One row per filtered group, labeled with the building name. Clicks are handed to a
     * SearchApplyClickListener bound to this adapter and the row holder.
     */
    class SearchPanel extends ArrayAdapter<String> {
        final LevelPickerControlSearch owner = LevelPickerControlSearch.this;

        private SearchPanel(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        @Override
        public int getCount() {
            // Zero when no groups remain; otherwise one row per group in the current filtered or
            // full list.
            if (mapInfoList == null || mapInfoList.getFilteredMaps() == null || mapInfoList.getFilteredMaps().isEmpty()) {
                return 0;
            }
            
            return mapInfoList.getFilteredMaps().size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        @NonNull
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            RowHolder holder = new RowHolder();

            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder.textView = (TextView) inflater.inflate(R.layout.mr_map_levels_item, parent, false);

                rowView = holder.textView;
                rowView.setTag(holder);
            } else {
                holder = (RowHolder) rowView.getTag();
            }

            showingFloors = false;
            selectedGroupName = null;
            backIcon.setVisibility(GONE);

            // Recycled rows may still show a check or listener from an earlier group, so both are
            // reset before the new label is set.
            setCheckedIndicator(holder.textView, false);

            // Reset to default as this cell will be reused.
            holder.textView.setOnClickListener(new SearchApplyClickListener(this, holder));

            holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));
            holder.textView.setBackground(null);

            int index = 0;
            // Walks the filtered groups up to this row. Groups without a key get the
            // no-associated-building string and unnamed groups get their generated label. The row
            // is checked when any of its levels is the selected one.
            for (List<MapInfo> groupMaps : mapInfoList.getFilteredMaps()) {
                if (index == position) {
                    if (groupMaps.get(0).getGroupKey() == null) {
                        holder.textView.setText(getResources().getString(R.string.mr_mappicker_no_associated_building));
                    } else if (Strings.isNullOrEmpty(groupMaps.get(0).getGroupName())) {
                        holder.textView.setText(mapInfoList.unnamedBuildingLabel(
                                groupMaps.get(0).getGroupKey().getId(), parent.getContext()));
                    } else {
                        holder.textView.setText(groupMaps.get(0).getGroupName());
                    }
                    for (MapInfo mapInfo : groupMaps) {
                        if (mapInfo != null) {
                            if (mapInfo.getKey().getId().equals(selectedLevelId)) {
                                setCheckedIndicator(holder.textView, true);
                                break;
                            }
                        }
                    }
                    break;
                }
                index++;
            }

            return holder.textView;
        }
    }

    /**
     * A flat list with two modes. In the floors view it shows a header row plus the levels of the
     * selected group. Otherwise it shows each filtered group as a header followed by its levels.
     */
    class ResultRow extends ArrayAdapter<MapInfo> {
        final LevelPickerControlSearch owner = LevelPickerControlSearch.this;
        private final int headerType = 0;
        private final int itemType = 1;

        public ResultRow(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        @Override
        public int getCount() {
            if (mapInfoList == null || mapInfoList.getFilteredMaps() == null || mapInfoList.getFilteredMaps().isEmpty()) {
                return 0;
            }

            int count = mapInfoList.getFilteredMaps().size();

            if (hasMultipleBuildings()) {
                String groupKey = mapInfoList.groupKeyForName(selectedGroupName, getContext());
                if (!Strings.isNullOrEmpty(groupKey)) {
                    return mapInfoList.getMap().get(groupKey).size() + 1;
                }
            } else {
                for (List<MapInfo> maps : mapInfoList.getFilteredMaps()) {
                    count += maps.size();
                }
            }
            return count;
        }

        @Override
        public MapInfo getItem(int position) {
            if (hasMultipleBuildings() && showingFloors) {
                String groupKey = mapInfoList.groupKeyForName(selectedGroupName, getContext());
                return mapInfoList.getFloorInBuilding(groupKey, position);
            }

            return mapInfoList.mapAt(position, true);
        }

        @Override
        public int getItemViewType(int position) {
            // We have two layouts, return head/row based on the map that should appear
            // at the current position.

            if (hasMultipleBuildings() && showingFloors) {
                // Only position 0 equals headerType here, so getView treats only the first row as
                // the header.
                return position;
            }
            return mapInfoList.mapAt(position, true) == null ? headerType : itemType;
        }

        @Override
        @NonNull
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            RowHolder holder = new RowHolder();

            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder.textView = (TextView) inflater.inflate(R.layout.mr_map_levels_item, parent, false);

                rowView = holder.textView;
                rowView.setTag(holder);
            } else {
                holder = (RowHolder) rowView.getTag();
            }

            // The check is cleared first because the recycled view may have been the selected row
            // before.
            setCheckedIndicator(holder.textView, false);

            // Show back button only if floors are being shown.
            backIcon.setVisibility(showingFloors ? VISIBLE : GONE);

            // Headers are not clickable or focusable.
            if (getItemViewType(position) == headerType) {
                holder.textView.setOnClickListener(null);
            } else {
                holder.textView.setOnClickListener(new ResultItemClickListener(this, position));
            }

            int index = 0;
            if (getItemViewType(position) == headerType) {
                holder.textView.setTextColor(accentColor);
                holder.textView.setBackground(null);
            } else {
                MapInfo searchItem = getItem(position);

                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));

                // The selected row shows a check mark; other rows only resolve the selectable background attribute.
                if (searchItem != null && searchItem.getKey().getId().equals(selectedLevelId)) {
                    setCheckedIndicator(holder.textView, true);
                } else {
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                }
            }


            // Handle row labels.
            if (hasMultipleBuildings()) {
                // In building mode, row 0 shows the selected group name in upper case. Row k shows
                // the k-th level, read from getMap so it honors the filter. Without a resolvable
                // group, no text is set here.
                String groupKey = mapInfoList.groupKeyForName(selectedGroupName, getContext());
                if (!Strings.isNullOrEmpty(groupKey)) {
                    for (MapInfo searchItem : mapInfoList.getMap().get(groupKey)) {
                        // Tracing position 1: the first pass has index 0, which does not match,
                        // then the pre-increment gives 1, which labels the first level.
                        if (index == position && !Strings.isNullOrEmpty(selectedGroupName)) {
                            holder.textView.setText(selectedGroupName.toUpperCase());
                            break;
                        }
                        if (++index == position) {
                            holder.textView.setText(searchItem.getName());
                            break;
                        }
                    }
                }
            } else {
                // Uses the same header-then-levels walk as mapAt. A header shows the upper-cased
                // group label, chosen the same way SearchPanel chooses it.
                for (List<MapInfo> groupMaps : mapInfoList.getFilteredMaps()) {
                    if (index++ == position) {
                        if (groupMaps.get(0).getGroupKey() == null) {
                            holder.textView.setText(getResources().getString(R.string.mr_mappicker_no_associated_building).toUpperCase());
                        } else if (Strings.isNullOrEmpty(groupMaps.get(0).getGroupName())) {
                            holder.textView.setText(mapInfoList.unnamedBuildingLabel(
                                    groupMaps.get(0).getGroupKey().getId(), parent.getContext()).toUpperCase());
                        } else {
                            holder.textView.setText(groupMaps.get(0).getGroupName().toUpperCase());
                        }
                        break;
                    }

                    for (MapInfo mapInfo : groupMaps) {
                        if (index++ == position) {
                            holder.textView.setText(mapInfo.getName());
                            return holder.textView;
                        }
                    }
                }
            }
            return holder.textView;
        }
    }
}
