package com.valrorio.meridian.maps.directions;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * An {@link android.view.View.OnClickListener} that pages the {@link DirectionsControl} step pager
 * backward or forward from its previous and next buttons
 */
class DirectionsControlClickListener implements View.OnClickListener {
    final DirectionsControl control;

    DirectionsControlClickListener(DirectionsControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        // Only the previous and next buttons page. ViewPager clamps an index of -1 or past the
        // last page to the valid range.
        int index = control.stepPager.getCurrentItem();

        if (v.equals(control.previousButton)) {
            control.stepPager.setCurrentItem(index - 1);
        } else if (v.equals(control.nextButton)) {
            control.stepPager.setCurrentItem(index + 1);
        }
    }
}
