package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapButton;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// Floor list picker control showing a vertical scrollable list of floors,
// and a button to toggle the expanded state.
public class LevelPickerControlFloorList extends LevelPickerControl {
    /**
     * This logger is shared with the click listeners of this picker.
     */
    final static MeridianLogger levelsLogger = MeridianLogger.forTag("LevelsControl")
            .andFeature(MeridianLogger.Feature.MAPS);
    /**
     * Fixed button size, converted to pixels. It is also the collapsed container's width and
     * height.
     */
    private final int iconSize = Dev.get().dpToPix(44);
    // Levels of the current map group, sorted by descending level.
    final List<MapInfo> levels = new ArrayList<>();
    /**
     * -1 means no level is selected and no row is highlighted.
     */
    int selectedIndex = -1;
    private LinearLayout container; // Container for expanded button and level list.
    private final MapButton levelsButton; // Button to toggle expanded state.
    final ListView listView; // ListView to show set of level buttons.
    private final LevelAdapter adapter; // Adapter for listView

    public LevelPickerControlFloorList(Context context, EditorKey groupKey, List<MapInfo> mapInfos,
                                       MapOptions options) {
        super(context);
        if (isInEditMode()) {
            Dev.init(context);
        }
        // A null options falls back to the default options; the accent color tints the button.
        if (options == null) {
            options = MapOptions.getDefaultOptions();
        }
        int tintColor = options.ACCENT_COLOR;
        // Setup LinearLayout container. This is a child of RelativeLayout
        // and wraps its content in both width and height.
        container = new LinearLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.setBackgroundResource(R.drawable.mr_map_controls_bg);
        container.setOrientation(LinearLayout.VERTICAL);

        // turn on clipping. This will cause the list to grow from behind
        // the small button over time, and to shrink back when button clicked.
        container.setClipChildren(true);

        // Setup the level select/expand button of fixed size.
        levelsButton = new MapButton(context, R.drawable.mr_ic_action_levels);
        levelsButton.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        // Resource 0 drops the button's own background so the container background shows through.
        levelsButton.setBackgroundResource(0);
        levelsButton.setColorFilter(tintColor);
        levelsButton.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));
        levelsButton.setOnClickListener(new FloorToggleClickListener(this));

        // Keep only the levels of the given map group for the button and level select menu.
        for (MapInfo mapInfo : mapInfos ) {
            // A null group key matches only maps without a group. Otherwise the keys must be
            // equal.
            if ((groupKey != null && groupKey.equals(mapInfo.getGroupKey())) || (groupKey == null && mapInfo.getGroupKey() == null)) {
                levels.add(mapInfo);
            }
        }

        // Sort the level array by descending level.
        Collections.sort(levels, new LevelDescComparator(this));

        // Set the array adapter up for the listview.
        adapter = new LevelAdapter(context);

        // Setup the map levels listview, initially collapsed.
        listView = new ListView(context);
        // Zero height keeps the list collapsed until setExpanded animates it open.
        ViewGroup.LayoutParams listViewParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        listView.setLayoutParams(listViewParams);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        listView.setOnItemClickListener(new FloorItemClickListener(this));

        // Add the sub-views. Add button to container. Center the children
        // so the button stays put with list anchored under it.
        addView(container, getOriginalContainerParams());
        container.addView(levelsButton);
        container.setGravity(Gravity.CENTER);
        container.addView(listView);
    }

    /**
     * Note the argument order is height then width, while RelativeLayout.LayoutParams takes width
     * first. The result is anchored to the top end.
     */
    private LayoutParams buildLayoutParams(int containerHeight, int containerWidth){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return lp;
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    // Helper function to get height of a list view item.
    private int itemHeight() {
        // Row height, also used by setExpanded to size the list, so both must agree.
        return Dev.get().dpToPix(50);
    }

    // Helper function to get the params used to put the container
    // wholly over the button, anchored top. Note that these are
    // LayoutParams, not ViewGroup.LayoutParams, see comment in setExpanded()
    private LayoutParams getOriginalContainerParams() {
        return buildLayoutParams(iconSize, iconSize);
    }

    /**
     * Redraws the rows so the highlight follows the new index.
     */
    final void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshList();
    }

    // Expand or collapse the view when the levelsButton is pressed,
    // based on current state. Note we use an animation to grow the
    // ListView gradually if expanded.
    // Note that the params are LayoutParms (RelativeLayout.LayoutParams)
    // not ViewGroup.LayoutParams as in the ListView; this is because
    // the container is a child of ourselves (RelativeLayout) not the
    // parent of the buttons and listview.
    @Override
    public void setExpanded(boolean expand) {
        super.setExpanded(expand);
        // When expanded, width stays at icon size and height wraps the list. When collapsed, it
        // returns to the square button size.
        LayoutParams containerLayoutParams = expand ? buildLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize) : getOriginalContainerParams();
        container.setLayoutParams(containerLayoutParams);

        // The view's height is bound by the parent minus the button height.
        int parentHeight = ((RelativeLayout) getParent()).getMeasuredHeight();
        int levelsHeight = levelsButton.getMeasuredHeight();
        parentHeight -= levelsHeight;

        // Calculate requested height based on number of levels; if less
        // than free vertical space, keep it, else clamp it to available space.
        int listHeight = levels.size() * itemHeight();
        // Example at 2x density: 10 levels need 1000 px, but a parent of 800 px minus an 88 px
        // button leaves 712 px, so 712 is used.
        listHeight = listHeight < parentHeight ? listHeight : parentHeight;

        // Get start and intended end height for animation.
        int startHeight = listView.getMeasuredHeight();
        int endHeight = expand ? listHeight : 0;

        // Set the button to appropriate state (open/close).
        levelsButton.setIconResource(expand ? R.drawable.mr_ic_action_close : R.drawable.mr_ic_action_levels);

        // Create the animation.
        Animation expandAnimation = new ExpandAnimation(this, startHeight, endHeight);
        // The animation lasts 250 ms.
        expandAnimation.setDuration(250);
        startAnimation(expandAnimation);
    }

    @Override
    public void setSelectedLevel(EditorKey key) {
        // Selects the first match. An unknown key leaves the selection unchanged.
        for (MapInfo mapInfo : levels) {
            if (mapInfo.getKey().equals(key)) {
                setSelectedIndex(levels.indexOf(mapInfo));
                break;
            }
        }
    }

    @Override
    public void toggleExpanded() {
        setExpanded(!expanded);
    }

    private class LevelAdapter extends ArrayAdapter<MapInfo> {
        LevelAdapter(Context context) {
            // The adapter is backed by the levels list itself, so changes to levels show after
            // notifyDataSetChanged.
            super(context, android.R.layout.simple_list_item_1, levels);
        }

        // Provide a View rendering of the correct level; use the
        // selected color for the selected item and a fixed row height.
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setSingleLine(true);
            int itemHeight = itemHeight();
            textView.setMinHeight(itemHeight);
            textView.setHeight(itemHeight);
            textView.setGravity(Gravity.CENTER);
            MapInfo mapInfo = levels.get(position);
            // Only the selected row gets the highlight color; all other rows are black.
            boolean selected = (position == selectedIndex);
            int selectedColor = ContextCompat.getColor(getContext(), R.color.mr_highlighted);
            int textColor = selected ? selectedColor : Color.BLACK;

            textView.setTextColor(textColor);
            // A null or empty label falls back to the numeric level; level 3 shows "3".
            textView.setText(Strings.isNullOrEmpty(mapInfo.getLevelLabel()) ? String.format(Locale.getDefault(), "%d", mapInfo.getLevel()) : mapInfo.getLevelLabel());

            // Calculate display width of the text and widen the container to it if needed
            Rect textRect = new Rect();
            Paint paint = textView.getPaint();
            final CharSequence text = textView.getText();
            if (text != null) {
                String label = text.toString();
                paint.getTextBounds(label, 0, label.length(), textRect);
                final int viewWidth = textRect.width();
                final int containerWidth = container.getWidth();
                // The container is widened only while expanded, and only when the text is wider
                // than the current container.
                if (viewWidth > containerWidth && expanded) {
                    LayoutParams containerLayoutParams = buildLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewWidth);
                    container.setLayoutParams(containerLayoutParams);
                }
            }

            // Fix the row height.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The fixed row height keeps rows in line with the list height computed in
            // setExpanded.
            params.height = itemHeight;
            view.setLayoutParams(params);

            return view;
        }
    }

}
