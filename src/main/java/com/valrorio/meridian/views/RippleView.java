/*
 * A LinearLayout that puts the theme's touch-feedback drawable in front of its children, so the
 * feedback shows above child views rather than behind them.
 */
package com.valrorio.meridian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A row that ripples where it is touched: a LinearLayout with the theme's selectable item
 * background in front of its children.
 */
public class RippleView extends LinearLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // Passing true resolves references through to a final resource id. When the theme lacks
        // the attribute, no foreground is set.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(context.getDrawable(value.resourceId));
        }
    }
}
