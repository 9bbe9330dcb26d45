/*
 * Wraps a tag beacon as a map marker placed at the beacon's computed point, drawn with a fixed tag
 * icon and labelled with the beacon's title.
 */
package com.valrorio.meridian.tags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.valrorio.meridian.R;
import com.valrorio.meridian.maps.Marker;

public class TagMarker extends Marker {

    private final Context appContext;
    private TagBeacon tagBeacon;

    public TagMarker(@NonNull Context context, @NonNull TagBeacon tagBeacon) {
        // getLocation returns null when the beacon has no map id, so the beacon must carry a
        // position before a marker is built.
        super(tagBeacon.getLocation().getPoint().x, tagBeacon.getLocation().getPoint().y);

        this.tagBeacon = tagBeacon;
        this.appContext = context.getApplicationContext();
        setWeight(2.1f);
    }

    @Override public Bitmap getBitmap() {
        return BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.mr_ic_tag);
    }

    @Override public String getName() {
        return tagBeacon.getTitle();
    }

    public TagBeacon getTagBeacon() {
        return tagBeacon;
    }
}
