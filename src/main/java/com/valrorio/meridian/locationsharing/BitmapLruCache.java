package com.valrorio.meridian.locationsharing;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    /**
     * maxSize is in kilobytes to match sizeOf. A 500x500 ARGB_8888 bitmap counts as 976; bitmaps
     * under 1024 bytes count as 0.
     */
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getByteCount() / 1024;
    }

}
