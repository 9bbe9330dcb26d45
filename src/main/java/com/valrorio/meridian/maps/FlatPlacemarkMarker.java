/*
 * Renders a placemark as a marker bitmap in one of two forms: a tinted backing with an icon and,
 * if there is text, a semibold caption below it, or, without an icon, a bold text label alone.
 * setText builds outline and fill text layouts for both forms, setIconType resolves the icon, and
 * updateBounds lays out backing, icon and text, then sets the anchor and size. getBitmap draws
 * from those bounds and caches the result. The builder fills in values, often from a Placemark,
 * and the constructor loads shared fonts and resource sizes before calling the setters.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.math.MathUtils;
import android.support.v7.app.AppCompatDelegate;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

/**
 * A Marker for a Placemark.
 * Represents a placemark in a flat, solid color, with an optional icon and optional text.
 */
public class FlatPlacemarkMarker extends Marker {

   /**
    * Both fonts are loaded from assets on first construction and shared by all instances; setText
    * needs them, so they are loaded before it runs.
    */
   private static Typeface semiBoldTypeface = null;
   private static Typeface boldTypeface = null;

   private  String text;
   private String iconType;

   private final float fontSize;
   private final float maxTextWidth;
   private final int textColor;
   private final int labelTextColor;
   private final int outlineColor;
   private final int borderSize;
   private final Drawable backingDrawable;

   /**
    * Each pair is an outline layout drawn with a stroke in the outline color and a fill layout
    * drawn over it; the text pair uses the semibold font for captions under an icon, the label
    * pair the bold font for text shown alone.
    */
   private StaticLayout textOutlineLayout;
   private StaticLayout textLayout;

   private StaticLayout labelOutlineLayout;
   private StaticLayout labelLayout;

   private MeridianIconDrawable iconDrawable;
   private Rect labelBounds;

   private int tintColor;
   private Bitmap cachedBitmap;
   /**
    * False until the constructor has set both text and icon, so updateBounds skips the partial
    * layouts built during construction.
    */
   private boolean ready;

   static {
      if (Build.VERSION.SDK_INT < 22) {
         if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
         }
      }
   }

   private FlatPlacemarkMarker(@NonNull Context context, float x, float y, @ColorInt int color, String iconType, String text, String name) {
      super(x, y, 0.5f, 0.5f);
      setCollision(true);
      setName(name);

      if (semiBoldTypeface == null) {
         semiBoldTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-SemiBold.ttf");
      }
      if (boldTypeface == null) {
         boldTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
      }

      textColor = ContextCompat.getColor(context, R.color.mr_placemark_text_tint);
      labelTextColor = ContextCompat.getColor(context, R.color.mr_placemark_label_text_tint);
      outlineColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);
      fontSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_font_size);
      borderSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
      maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_text_max_width);

      // mutate keeps the tint filter and bounds set on this drawable from affecting other
      // drawables from the same resource; setText uses its intrinsic width as the minimum text
      // width, so it is loaded first.
      backingDrawable = ContextCompat.getDrawable(context, R.drawable.mr_marker_backing).mutate();

      setTintColor(color);
      setText(text);
      setIconType(context, iconType);

      // Only now are all parts set, so this first full updateBounds call computes the real size
      // and anchor.
      ready = true;
      updateBounds();
   }

   private void updateBounds() {
      if (!ready) return;
      // Bounds grow downward from the origin: the backing shape, when there is an icon, occupies
      // the top and the text is stacked under it.
      Rect totalBounds = new Rect();

      if (iconDrawable != null) {
         totalBounds.union(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicHeight());
      }

      int labelWidth = 0;
      int labelHeight = 0;
      labelBounds = null;
      // labelLayout is null only when the text is null or empty, in which case textLayout is too
      // and the text size stays zero.
      if (iconDrawable != null || labelLayout == null) {
         // no label or has icon, use text layout
         if (textLayout != null && textOutlineLayout != null) {
            labelWidth = textOutlineLayout.getWidth();
            labelHeight = textOutlineLayout.getHeight();
         }
      } else {
         // has label and no icon use label layout
         labelWidth = labelOutlineLayout.getWidth();
         labelHeight = labelOutlineLayout.getHeight();
      }

      // With no icon, totalBounds is still empty here, and union replaces it with the label
      // rectangle starting at the top.
      if (labelHeight > 0 && labelWidth > 0) {
         labelBounds = new Rect(0, totalBounds.bottom, labelWidth, totalBounds.bottom + labelHeight);
         totalBounds.union(labelBounds);
      }

      if (iconDrawable != null) {
         Rect bgBounds = new Rect(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicHeight());

         // Example: a 60-pixel-wide backing over a 100-pixel-wide caption moves right by 20 so it
         // is centered over the text.
         if (totalBounds.width() > bgBounds.width()) {
            // text is wider than icon bg, offset bg
            bgBounds.offset((int) ((totalBounds.width() - bgBounds.width()) / 2.0f), 0);
         }

         Rect imageBounds = new Rect();
         // The reference square uses the backing width for both sides; an inset of 0.1875 of that
         // width per side leaves a 60-pixel backing a 37.5-pixel square for the icon.
         RectF imageSizeRef = new RectF(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicWidth());
         // inset the image size reference to the real image size
         imageSizeRef.inset(imageSizeRef.width() * 0.1875f, imageSizeRef.width() * 0.1875f);
         // offset the image size reference to where it is drawn inside the background
         imageSizeRef.offset(bgBounds.left, bgBounds.top);

         RectF imageBoundsF = new RectF(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
         Matrix matrix = new Matrix();
         // CENTER scaling keeps the icon's aspect ratio, fits it inside the square and centers it
         // there; roundOut widens the result to whole pixels.
         matrix.setRectToRect(imageBoundsF, imageSizeRef, Matrix.ScaleToFit.CENTER);
         matrix.mapRect(imageBoundsF);
         imageBoundsF.roundOut(imageBounds);

         backingDrawable.setBounds(bgBounds);
         iconDrawable.setBounds(imageBounds);
      }

      // Example: a 60-pixel-high backing above a 40-pixel caption gives 1 - 30 / 100 = 0.7, the
      // vertical middle of the backing; every other case anchors at the center.
      if (iconDrawable != null && labelBounds != null) {
         // icon with text below: anchor half a backing height above the bottom
         setAnchor(0.5f, 1f - (backingDrawable.getIntrinsicHeight() / 2.0f / totalBounds.height()));
      } else {
         setAnchor(0.5f, 0.5f);
      }
      // Adds two border sizes of padding on each side, matching the translate in getBitmap, which
      // leaves room for the outline stroke reaching past the glyphs.
      setSize(totalBounds.width() + (borderSize * 4), totalBounds.height() + (borderSize * 4));
   }

   @Override
   public Bitmap getBitmap() {
      // Built on first use and reused until recycled; if both sizes are zero nothing is built, and
      // if only one is, createBitmap throws and null is returned.
      if (cachedBitmap == null || cachedBitmap.isRecycled()) {
         int[] size = getSize();
         if (size[0] > 0 || size[1] > 0) {
            Bitmap bitmap;
            try {
               bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
               return null;
            }
            Canvas c = new Canvas(bitmap);

            c.save();
            c.translate(borderSize * 2, borderSize * 2);

            // With an icon, the backing is drawn first, the icon over it, then the caption if any;
            // without an icon only the bold label is drawn. In both cases the outline layout goes
            // down before the fill so the fill sits on top.
            if (iconDrawable != null) {
               backingDrawable.draw(c);

               iconDrawable.draw(c);

               if (textLayout != null) {
                  c.save();
                  c.translate(labelBounds.left, labelBounds.top);

                  textOutlineLayout.draw(c);
                  textLayout.draw(c);

                  c.restore();
               }
            } else if (labelLayout != null) {
               c.save();
               c.translate(labelBounds.left, labelBounds.top);

               labelOutlineLayout.draw(c);
               labelLayout.draw(c);

               c.restore();
            }
            c.restore();
            cachedBitmap = bitmap;
         }
      }
      return cachedBitmap;
   }

   public String getIconType() {
      return iconType;
   }

   public String getText() {
      return text;
   }

   public int getTintColor() {
      return tintColor;
   }

   public void setIconType(Context context, String iconType) {
      this.iconType = iconType;
      TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      paint.setColor(0xFFFFFFFF);
      paint.setTextSize(1200);

      String iconString = MeridianIconDrawable.TypeHandler.getStringForType(iconType);
      // An icon type with no known icon string leaves iconDrawable null, which switches the marker
      // to the text-only label form at the next layout.
      iconDrawable = iconString == null ? null : new MeridianIconDrawable(context, paint, iconString);

      updateBounds();

      if (cachedBitmap != null) {
         invalidate(true);
      }
   }

   public void setText(String text) {
      this.text = text;
      // All layouts are cleared first, so null or empty text leaves the marker with no text in
      // either form.
      textLayout = null;
      textOutlineLayout = null;
      labelLayout = null;

      if (!Strings.isNullOrEmpty(text)) {
         // text shown under an icon
         TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
         paint.setTextSize(fontSize);
         paint.setTypeface(semiBoldTypeface);
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(borderSize * 2);
         paint.setStrokeJoin(Paint.Join.ROUND);
         paint.setColor(outlineColor);

         // The width is measured with the stroke paint, then clamped between the backing width and
         // the maximum text width: with a 60-pixel backing and a 200-pixel maximum, a 30-pixel
         // text gets 60 and a 350-pixel text gets 200 and wraps onto more lines.
         int width = (int) Math.ceil(paint.measureText(text));
         width = (int) MathUtils.clamp(width, backingDrawable.getIntrinsicWidth(), maxTextWidth);
         // API 23 and later use the builder for high-quality line breaking and full hyphenation;
         // older versions use the constructor with the same centered alignment, spacing and
         // padding.
         if (Build.VERSION.SDK_INT >= 23) {
            textOutlineLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
         } else {
            //noinspection deprecation
            textOutlineLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
         }

         TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
         textPaint.setTextSize(fontSize);
         textPaint.setTypeface(semiBoldTypeface);
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setColor(textColor);

         // The fill layout reuses the outline's width and settings, so its lines break at the same
         // places and it lines up over the outline.
         if (Build.VERSION.SDK_INT >= 23) {
            textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
         } else {
            //noinspection deprecation
            textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
         }

         // label shown without an icon
         TextPaint labelOutlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
         labelOutlinePaint.setTextSize(fontSize);
         labelOutlinePaint.setTypeface(boldTypeface);
         labelOutlinePaint.setStyle(Paint.Style.STROKE);
         labelOutlinePaint.setStrokeWidth(borderSize * 2);
         labelOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
         labelOutlinePaint.setColor(outlineColor);

         // The label form is measured again with the bold outline paint, since bold glyphs can
         // need a different width.
         int labelWidth = (int) Math.ceil(labelOutlinePaint.measureText(text));
         labelWidth = (int) MathUtils.clamp(labelWidth, backingDrawable.getIntrinsicWidth(), maxTextWidth);

         if (Build.VERSION.SDK_INT >= 23) {
            labelOutlineLayout = StaticLayout.Builder.obtain(text, 0, text.length(), labelOutlinePaint, labelWidth)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
         } else {
            //noinspection deprecation
            labelOutlineLayout = new StaticLayout(text, labelOutlinePaint, labelWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
         }

         TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
         labelPaint.setTextSize(fontSize);
         labelPaint.setTypeface(boldTypeface);
         labelPaint.setStyle(Paint.Style.FILL);
         labelPaint.setColor(labelTextColor);

         if (Build.VERSION.SDK_INT >= 23) {
            labelLayout = StaticLayout.Builder.obtain(text, 0, text.length(), labelPaint, labelWidth)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
         } else {
            //noinspection deprecation
            labelLayout = new StaticLayout(text, labelPaint, labelWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
         }
      }

      updateBounds();

      if (cachedBitmap != null) {
         invalidate(true);
      }
   }

   public void setTintColor(@ColorInt int color) {
      tintColor = color;
      backingDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      if (cachedBitmap != null) {
         invalidate(true);
      }
   }

   public static class Builder {
      private final Context context;

      private float positionX = 0.0f;
      private float positionY = 0.0f;
      private Integer tintColor = null;
      private String iconType = null;
      private String text = null;
      private String name = null;
      private String subtitle = null;

      public Builder(@NonNull Context context) {
         this.context = context;
      }

      public FlatPlacemarkMarker build() {
         // A tint set directly or taken from a placemark wins; otherwise the placemark tint color
         // resource is used.
         if (tintColor == null) {
            tintColor = ContextCompat.getColor(context, R.color.mr_placemark_tint);
         }
         return new FlatPlacemarkMarker(context, positionX, positionY, tintColor, iconType, text, name);
      }

      public Builder setIconType(String iconType) {
         this.iconType = iconType;
         return this;
      }

      public Builder setName(String name) {
         this.name = name;
         return this;
      }

      public Builder setPlacemark(Placemark placemark) {
         // A null placemark changes nothing; otherwise every field it covers is overwritten, so
         // setters called after this one take precedence over it.
         if (placemark == null) {
            return this;
         }
         positionX = placemark.getX();
         positionY = placemark.getY();
         tintColor = placemark.getColor();
         iconType = placemark.getType();
         text = placemark.getName();
         name = text;

         // When the placemark has no name, its type name becomes the marker name while the display
         // text stays empty.
         if (Strings.isNullOrEmpty(text)) {
            name = placemark.getTypeName();
         }
         // Types starting with "label_" show their text in upper case, while the name keeps the
         // original case.
         if (!Strings.isNullOrEmpty(placemark.getType()) && placemark.getType().startsWith("label_")) {
            if (text != null) {
               text = text.toUpperCase();
            }
         }
         return this;
      }

      public Builder setPosition(float x, float y) {
         positionX = x;
         positionY = y;
         return this;
      }

      public Builder setText(String text) {
         this.text = text;
         return this;
      }

      public Builder setTintColor(@ColorInt int tintColor) {
         this.tintColor = tintColor;
         return this;
      }
   }
}
