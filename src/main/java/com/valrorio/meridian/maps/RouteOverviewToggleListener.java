package com.valrorio.meridian.maps;

import android.view.View;
import android.widget.Button;

import com.valrorio.meridian.R;

class RouteOverviewToggleListener implements View.OnClickListener {
    final MapControls controls;
    RouteOverviewToggleListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        // controls.showOverviewNext chooses the branch and flips after every click, so clicks
        // alternate between overview and resume. The label then names the other action.
        if (controls.showOverviewNext) {
            // Switch to the route overview
            if (controls.eventListener != null) {
                controls.eventListener.onRouteOverviewButtonClick();
            }
            controls.showRouteFollowing(false, true);
            controls.routeOverviewButton.setText(R.string.mr_show_resume);
        } else {
            // Resume following the route
            if (controls.eventListener != null) {
                controls.eventListener.onRouteResumeButtonClick();
            }
            controls.showRouteFollowing(true, true);
            controls.routeOverviewButton.setText(R.string.mr_show_overview);
        }
        controls.showOverviewNext = !controls.showOverviewNext;
    }
}
