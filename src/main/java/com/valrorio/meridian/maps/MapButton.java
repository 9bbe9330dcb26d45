/*
 * An image button for the map controls with a fixed white background. Selecting it tints the icon
 * white and swaps in a highlighted background. Deselecting it restores a gray icon and the white
 * background. Padding is forced to zero after every icon or background change.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.valrorio.meridian.R;

@SuppressWarnings("UnusedDeclaration")
public class MapButton extends AppCompatImageButton {

    private final int defaultIconColor = Color.argb(0xFF, 0x78, 0x78, 0x78);

    /**
     * Delegates to the attribute constructor for the background, then loads the icon.
     */
    public MapButton(Context context, int resId) {
        this(context, null);
        setIconResource(resId);
        setPadding(0, 0, 0, 0);
    }

    public MapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        setPadding(0, 0, 0, 0);
    }

    public void setIconResource(int resId) {
        // A resource id of zero or less clears the icon instead of loading one.
        setImageDrawable(resId > 0 ? ContextCompat.getDrawable(getContext(), resId) : null);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? 0xFFFFFFFF : defaultIconColor;
        if (getDrawable() != null) {
            // The tint is applied only when an icon exists; a button without an icon only swaps
            // backgrounds.
            getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        setBackgroundResource(selected ? R.drawable.mr_map_controls_bg_highlighted : R.drawable.mr_map_controls_bg_white);
        // Setting a background can apply the drawable's own padding, so padding is zeroed again.
        setPadding(0, 0, 0, 0);
    }
}
