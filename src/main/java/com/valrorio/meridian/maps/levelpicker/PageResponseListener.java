/*
 * Collects paged map-info responses and, when the request completes, builds the level picker from
 * everything gathered, the same way the factory's direct build does. Pages arrive through
 * onResponse and are appended to one list. onComplete chooses the subclass by the shared picker
 * style and wires in the key, list and listener. It then notifies the callback, then the listener,
 * and finally clears the factory's pending request.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;
import java.util.List;

final class PageResponseListener implements MeridianRequest.PageListener<List<MapInfo>> {

    List<MapInfo> results;

    final Context context;
    final MapOptions options;
    final EditorKey key;
    final LevelPickerControl.Listener listener;
    final LevelPickerControl.Factory.Callback callback;

    PageResponseListener(Context context, MapOptions options, EditorKey groupKey,
                         LevelPickerControl.Listener listener, LevelPickerControl.Factory.Callback callback) {
        this.context = context;
        this.options = options;
        key = groupKey;
        this.listener = listener;
        this.callback = callback;

        results = new ArrayList<>();
    }


    @Override
    public void onResponse(List<MapInfo> page) {
        // Pages accumulate in arrival order, and the list is never reset, so each listener
        // instance serves a single request.
        results.addAll(page);
    }

    @Override
    public void onComplete() {
        LevelPickerControl picker = null;

        switch (Meridian.getShared().getPickerStyle()) {
            case PICKER_SEARCH:
                picker = new LevelPickerControlSearch(context, options, results, Meridian.getShared().getBuildingsThreshold());
                break;
            default:
                picker = new LevelPickerControlFloorList(context, key, results, options);
                break;
        }

        picker.mapInfos = results;
        picker.setMapGroupKey(key);
        picker.setListener(listener);

        if (callback != null) {
            callback.onLevelPickerCreated(picker);
        }

        if (listener != null) {
            listener.onLevelsLoaded();
        }

        // Clearing the shared pending request last means a later build call finds no finished
        // request to cancel.
        LevelPickerControl.Factory.pendingRequest = null;
    }
}
