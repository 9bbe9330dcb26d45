/*
 * A ViewPager subclass whose only member is the two-argument constructor that layout inflation
 * uses, so the pager can be declared in XML.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a route's steps in the directions control, one page a step.
 */
public class DirectionsStepPager extends ViewPager {

    public DirectionsStepPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
