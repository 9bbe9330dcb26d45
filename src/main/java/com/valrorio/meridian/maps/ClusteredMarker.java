/*
 * Draws one map pin that stands for a group of markers: a tinted backing shape with the group's
 * size printed in its center. The builder collects the markers, position and an optional tint,
 * then calls the private constructor, which copies the list, sizes the marker to the backing
 * drawable and applies the tint. getBitmap renders lazily and keeps the result until it is
 * recycled, while getMarkers maps each grouped marker through the shared HighlightedMarkers
 * lookup.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.log.MeridianLogger;

import java.util.ArrayList;

public class ClusteredMarker extends Marker {
   private final static MeridianLogger logger = MeridianLogger.forTag("ClusteredMarkers").andFeature(MeridianLogger.Feature.MAPS);

   private ArrayList<Marker> clusteredMarkers;
   private int tintColor;
   private Bitmap bitmap;
   private final Drawable backingDrawable;
   private HighlightedMarkers highlightedMarkers;
   /**
    * Loaded from the assets on first construction and shared by every instance.
    */
   private static Typeface typeface = null;

   static {
      // Below API 22, turns on AppCompat's loading of vector drawables from resources when the
      // class loads, before any constructor inflates the backing drawable.
      if (Build.VERSION.SDK_INT < 22) {
         if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
         }
      }
   }

   private ClusteredMarker(@NonNull Context context, HighlightedMarkers highlightedMarkers, ArrayList<Marker> clusteredMarkers, float x, float y, @ColorInt int color) {
      super(x, y, 0.5f, 0.05f);

      setCollision(false);
      setWeight(Float.MAX_VALUE);

      setShowsCallout(false);

      if (typeface == null) {
         typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-SemiBold.ttf");
      }

      // mutate gives this marker its own drawable state, so the color filter from setTintColor
      // does not reach other drawables from the same resource; the marker takes the drawable's
      // intrinsic size.
      backingDrawable = ContextCompat.getDrawable(context, R.drawable.mr_pin_marker_backing).mutate();
      if (backingDrawable != null) {
         Rect bounds = new Rect(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicHeight());
         backingDrawable.setBounds(bounds);
         this.setSize(bounds.width(), bounds.height());
      }

      setTintColor(color);

      // The caller's list is copied, so later changes to it do not change the cluster.
      this.clusteredMarkers = new ArrayList<Marker>();
      this.clusteredMarkers.addAll(clusteredMarkers);

      this.highlightedMarkers = highlightedMarkers;
   }


   /**
    * Counts above 99 show as 99, so the label has at most two digits: 150 markers give "99" and 7
    * give "7".
    */
   private String countLabel() {
      return clusteredMarkers.size() > 99 ? "99" : ("" + clusteredMarkers.size());
   }


   @Override
   public Bitmap getBitmap() {
      // Built on first use and reused until recycled; if both sizes are zero nothing is built, and
      // if only one is, createBitmap throws and null is returned.
      if (bitmap == null || bitmap.isRecycled()) {
         int[] size = getSize();
         if (size[0] > 0 || size[1] > 0) {
            Bitmap newBitmap;
            try {
               newBitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
               return null;
            }
            Canvas c = new Canvas(newBitmap);
            backingDrawable.draw(c);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(Dev.get().dpToPix(24.0f));

            Rect textFrame = new Rect();
            textPaint.getTextBounds(countLabel(), 0, countLabel().length(), textFrame);

            // center the count, then lift it by half of 0.1875 of the bitmap height
            int textX = (newBitmap.getWidth() - textFrame.width()) / 2;
            // Example: a 100-pixel-high bitmap and a 20-pixel-high label give a baseline at (100 +
            // 20) / 2 - 9 = 51.
            int textY = (newBitmap.getHeight() + textFrame.height()) / 2 - (int) (newBitmap.getHeight() * 0.1875f / 2.0f);
            c.drawText(countLabel(), textX, textY, textPaint);

            bitmap = newBitmap;
         }
      }
      return bitmap;
   }


   public ArrayList<Marker> getClusteredMarkers() {
      return clusteredMarkers;
   }

   /**
    * Returns a new list holding, for each grouped marker in order, the marker HighlightedMarkers
    * maps it to; markers with no mapping are skipped, and the list is empty when no
    * HighlightedMarkers was given.
    */
   public ArrayList<Marker> getMarkers() {
      ArrayList<Marker> markers = new ArrayList<>();
      for (Marker m : clusteredMarkers) {
         if (highlightedMarkers == null ) {
            continue;
         }
         Marker marker = highlightedMarkers.markerForHighlightedMarker(m);
         if (marker == null) {
            continue;
         }
         markers.add(marker);
      }
      return markers;
   }

   public int getTintColor() {
      return tintColor;
   }

   public void setTintColor(@ColorInt int color) {
      tintColor = color;
      // SRC_IN keeps the backing shape's alpha and fills it with the tint; invalidate is called
      // only after a bitmap has been rendered.
      backingDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      if (bitmap != null) {
         invalidate(true);
      }
   }

   @Override
   @NonNull
   public String toString() {
      float[] p = getPosition();
      return "ClusteredMarker: X:" + p[0] + " Y:" + p[1];
   }




   public static class Builder {
      private final Context context;

      private float positionX = 0.0f;
      private float positionY = 0.0f;
      private Integer tintColor = null;
      private ArrayList<Marker> clusteredMarkers = null;
      private HighlightedMarkers highlightedMarkers = null;


      public Builder(@NonNull Context context, HighlightedMarkers highlightedMarkersList, ArrayList<Marker> markersList) {
         if (markersList == null) {
            throw new UnsupportedOperationException("Must pass a non-null markersToCluster object to ClusteredMarkersBuilder()");
         }
         this.clusteredMarkers = markersList;
         this.highlightedMarkers = highlightedMarkersList;
         this.context = context;
      }

      public ClusteredMarker build() {
         // Without an explicit tint, the placemark tint color resource is used; the builder keeps
         // that value for any later build.
         if (tintColor == null) {
            tintColor = ContextCompat.getColor(context, R.color.mr_placemark_tint);
         }
         return new ClusteredMarker(context, highlightedMarkers, clusteredMarkers, positionX, positionY, tintColor);
      }

      public Builder setClusteredMarkers(ArrayList<Marker> markersToCluster) {
         this.clusteredMarkers = markersToCluster;
         return this;
      }

      public Builder setPosition(float x, float y) {
         positionX = x;
         positionY = y;
         return this;
      }

      public Builder setTintColor(@ColorInt int tintColor) {
         this.tintColor = tintColor;
         return this;
      }

   }
}
