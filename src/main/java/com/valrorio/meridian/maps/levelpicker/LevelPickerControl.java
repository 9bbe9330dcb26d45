/*
 * Base view for the map level pickers, holding the map infos, group key, expanded flag and
 * listener that both picker styles share. Its nested Factory builds a picker for a map group in
 * one of two ways. One way fetches all map infos under the group key's parent as a paged request
 * and builds the picker when loading completes. The other builds the picker at once from map infos
 * the caller passes in. The shared Meridian picker style decides which subclass is built, and
 * starting a new fetch cancels the one still pending.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.widget.RelativeLayout;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.requests.AllMapsInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.List;

public abstract class LevelPickerControl extends RelativeLayout {

    private static final MeridianLogger logger = MeridianLogger.forTag("LevelPickerControl");
    private EditorKey mapGroupKey;
    /**
     * The map infos the picker was built from, assigned by the factory after construction and null
     * until then.
     */
    List<MapInfo> mapInfos;
    protected boolean expanded;
    Listener listener;

    public LevelPickerControl(Context context) {
        super(context);
    }

    public EditorKey getMapGroupKey() {
        return mapGroupKey;
    }

    /**
     * Linear scan that returns the first map info whose key equals the given key, or null if none
     * matches or mapInfos is unset.
     */
    public MapInfo getMapInfoForKey(EditorKey key) {
        MapInfo current = null;
        if (mapInfos != null) {
            for (MapInfo mapInfo : mapInfos) {
                if (mapInfo.getKey().equals(key)) {
                    current = mapInfo;
                    break;
                }
            }
        }

        return current;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public abstract void setSelectedLevel(EditorKey key);

    public void setExpanded(boolean expand) {
        // Returns early when the state is unchanged; overriding subclasses that call super still
        // run their own code after it.
        if (expanded == expand) {
            return;
        }

        expanded = expand;
    }

    public abstract void toggleExpanded();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onLevelsLoaded();
        void onLevelSelected(MapInfo mapInfo);
    }

    protected void setMapGroupKey(EditorKey key) {
        mapGroupKey = key;
    }

    public enum PickerStyle {
        PICKER_SEARCH,
        PICKER_FLOOR_LIST
    }

    public static class Factory {
        /**
         * The single request tracked across calls; the response and error listeners clear it when
         * the request finishes.
         */
        static AllMapsInfoRequest pendingRequest = null;

        public static void buildPickerForGroupKey(final Context context, final EditorKey groupKey,
                                                  final MapOptions mapOptions,
                                                  final Listener listener,
                                                  final Callback callback) {
            // Cancels any earlier request still pending before replacing it, so only the newest
            // request is tracked.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
            // Maps are requested under the group key's parent, and each page goes to a
            // PageResponseListener, which builds the picker when the request completes.
            pendingRequest = new AllMapsInfoRequest.Builder()
                    .setAppKey(groupKey.getParent())
                    .setListener(new PageResponseListener(context, mapOptions, groupKey, listener, callback))
                    .setErrorListener(new RequestErrorHandler())
                    .build();

            pendingRequest.sendRequest();
        }

        public static void buildPickerForGroupKey(final Context context, final EditorKey groupKey,
                                                  final Listener listener, final Callback callback) {
            // Delegates with null map options; the floor list picker then falls back to the
            // default options.
            Factory.buildPickerForGroupKey(context, groupKey, null, listener, callback);
        }

        public static void buildPickerForGroupKey(Context context, EditorKey groupKey,
                                                  List<MapInfo> mapInfos, MapOptions mapOptions,
                                                  Listener listener, Callback callback) {
            LevelPickerControl levelPickerControl = null;

            // The picker style chooses the subclass, and any style other than PICKER_SEARCH yields
            // the floor list.
            switch (Meridian.getShared().getPickerStyle()) {
                case PICKER_SEARCH:
                    levelPickerControl = new LevelPickerControlSearch(context, mapOptions, mapInfos, Meridian.getShared().getBuildingsThreshold());
                    break;
                default:
                    levelPickerControl = new LevelPickerControlFloorList(context, groupKey, mapInfos, mapOptions);
            }

            // Assigned after construction; the constructors receive the list as an argument rather
            // than reading these fields.
            levelPickerControl.mapInfos = mapInfos;
            levelPickerControl.setMapGroupKey(groupKey);
            levelPickerControl.setListener(listener);

            // The creation callback fires before onLevelsLoaded, and each is skipped when null.
            if (callback != null) {
                callback.onLevelPickerCreated(levelPickerControl);
            }

            if (listener != null) {
                listener.onLevelsLoaded();
            }
        }

        public interface Callback {
            void onLevelPickerCreated(LevelPickerControl levelPickerControl);
        }
    }
}
