/*
 * Draws a short text glyph as an icon. TypeHandler maps a placemark type to its glyph, and the
 * drawable measures that glyph once in the given paint. draw() then stretches the measured glyph
 * to fill the drawable's bounds. The paint belongs to the caller and is changed in place: its
 * typeface, alpha and color filter are set here.
 */
package com.valrorio.meridian.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the glyph of a placemark type, as text in the given paint scaled to the bounds.
 */
public class MeridianIconDrawable extends Drawable {

    /**
     * The glyphs of the placemark types that have an icon.
     */
    public static class TypeHandler {
        /**
         * Filled once in the static block and only read afterwards. A type missing from the map
         * has no icon.
         */
        private static final Map<String, String> glyphs = new HashMap<>();

        static {
            glyphs.put("restroom", "WC");
            glyphs.put("elevator", "E");
            glyphs.put("stairs", "S");
            glyphs.put("escalator", "ES");
            glyphs.put("exit", "X");
            glyphs.put("cafe", "C");
            glyphs.put("restaurant", "R");
            glyphs.put("information", "i");
            glyphs.put("atm", "$");
            glyphs.put("parking", "P");
        }

        /**
         * @return the glyph of the type, or null for a type without an icon.
         */
        public static String getStringForType(String type) {
            // A null type returns null without a lookup, the same answer as an unknown type.
            return type == null ? null : glyphs.get(type);
        }
    }

    /** Loaded from assets once and shared by all instances. */
    private static Typeface typeface;

    /**
     * The caller's paint, not a copy: setTypeface, setAlpha and setColorFilter all change it for
     * anyone else who shares it.
     */
    private final TextPaint paint;
    private final String icon;
    /**
     * The tight bounds of the glyph relative to its baseline origin, so top is usually negative.
     */
    private final Rect glyphBounds = new Rect();

    public MeridianIconDrawable(Context context, TextPaint paint, String iconString) {
        this.paint = paint;
        this.icon = iconString;
        if (typeface == null) {
            // The font asset is read on the first construction only, and every later drawable
            // reuses the static typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
        }
        paint.setTypeface(typeface);
        // Measured after the typeface is set, so the bounds match the font that draw() uses. They
        // also serve as the intrinsic size.
        paint.getTextBounds(icon, 0, icon.length(), glyphBounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return glyphBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return glyphBounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Scales the measured glyph to fill the bounds on each axis separately. Bounds of 48×48
        // and a glyph of 24×16 give scales of 2 and 3, so the aspect ratio is not kept.
        canvas.scale(bounds.width() / (float) glyphBounds.width(), bounds.height() / (float) glyphBounds.height());
        // Offsets by the negated glyph bounds so the glyph's top-left lands at the origin. A glyph
        // with left 1 and top -16 is drawn at (-1, 16), which puts its baseline 16 units down.
        canvas.drawText(icon, -glyphBounds.left, -glyphBounds.top, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the glyph's pixels are painted and the rest stays transparent, so the drawable
        // cannot report itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
