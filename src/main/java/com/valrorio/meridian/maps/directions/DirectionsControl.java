/*
 * A FrameLayout that shows a route's steps one per page in a ViewPager, with previous and next
 * buttons and an optional listener told which step is selected. The constructor inflates the
 * layout, and onFinishInflate then looks up the pager and buttons and attaches the inner adapter
 * and click listener. setRoute swaps the route and makes the adapter rebuild its pages, each built
 * from the outer route field. Page positions and step indexes are converted through
 * mirrorStepIndex, so in a right-to-left layout the first page shows the last step. Distances are
 * formatted in metric or customary units, and selecting a page announces its distance and
 * instruction for accessibility.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.UnitLocale;

public class DirectionsControl extends FrameLayout implements ViewPager.OnPageChangeListener {

    public interface DirectionsControlListener {
        void onDirectionsStepChanged(int index);
    }
    
    private Route route;

    DirectionsStepPager stepPager;

    ImageButton previousButton;
    ImageButton nextButton;
    private DirectionsControlListener listener;

    public DirectionsControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.mr_directions_control, this);
    }

    /**
     * Converts a pager position to a step index, and because the mapping is its own inverse, a
     * step index back to a position. With 5 steps in RTL, position 0 gives 4 and position 4 gives
     * 0. In LTR, or with no route, the value is returned unchanged.
     */
    private int mirrorStepIndex(int position) {
        // if the view is being laid out Right to Left, reverse the index
        if (route != null && getLayoutDirection() == LayoutDirection.RTL) {
            return route.getSteps().size() - position - 1;
        } else {
            return position;
        }
    }

    /**
     * Uses the raw pager position, so in RTL the buttons follow page order rather than step order.
     * Next is hidden when there is no route or the last page is showing, and previous is hidden on
     * page 0.
     */
    private void updateNavButtons() {
        int position = stepPager.getCurrentItem();
        previousButton.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
        nextButton.setVisibility(route == null || position == route.getSteps().size()-1 ? INVISIBLE : VISIBLE);
    }

    /**
     * If the distance is less than one, the text for 1.0 is returned.
     * Otherwise the distance is formatted, with its value rounded down to an integer used as the plural quantity.
     * @param distance is a Double value representing distance in feet
     * @return A formatted distance based on the format of US Customary measurement.
     */
    public String getDisplayDistanceInFeet(double distance) {
       // Anything below 1.0, including negatives, shows the text for 1.0 with quantity 1. For 2.7
       // the plural quantity is 2 and the value 2.7 is the format argument.
       if (Double.compare(distance, 1.0d) < 0) {
            return this.getResources().getQuantityString(R.plurals.mr_distance_display_feet, 1, 1.0d);
        } else {
            return this.getResources().getQuantityString(R.plurals.mr_distance_display_feet, (int) distance, distance);
        }
    }

    /**
     * If the distance is less than one, the text for 1.0 is returned.
     * Otherwise the distance is formatted, with its value rounded down to an integer used as the plural quantity.
     * @param distance is a float value representing distance in meters
     * @return A formatted distance based on the format of Metric measurement.
     */
    public String getDisplayDistanceInMeters(float distance) {
        // Same rule as the feet version. The below-one case passes 1.0 as a double even though the
        // input is a float.
        if (Float.compare(distance, 1.0f) < 0) {
            return this.getResources().getQuantityString(R.plurals.mr_distance_display_meter, 1, 1.0d);
        } else {
            return this.getResources().getQuantityString(R.plurals.mr_distance_display_meter, (int) distance, distance);
        }
    }

    /**
     * Formats the step's updating distance in meters or in feet, depending on the default unit locale.
     * @param routeStep the RouteStep whose distance, in meters, is formatted.
     * @return A formatted distance.
     */
    public String getDistanceText(RouteStep routeStep) {
        String distanceText;
        // In metric the step's meters are shown directly. Otherwise they are converted by
        // UnitLocale and passed to the feet formatter.
        if (UnitLocale.getDefault() == UnitLocale.Metric)  {
            distanceText = getDisplayDistanceInMeters(
                routeStep.getUpdatingDistance()
            );
        } else {
            distanceText = getDisplayDistanceInFeet(
                UnitLocale.metersToDefaultDistanceMeasure(routeStep.getUpdatingDistance())
            );
        }
        return distanceText;
    }

    public DirectionsControlListener getListener() {
        return listener;
    }

    /**
     * stepPager and the buttons stay null until this runs. setRoute, refresh and setStepIndex all
     * dereference stepPager, so they must not be called before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stepPager = findViewById(R.id.mr_view_pager);
        stepPager.setAdapter(new StepPagerAdapter());
        stepPager.addOnPageChangeListener(this);

        previousButton = findViewById(R.id.mr_previous_step);
        nextButton = findViewById(R.id.mr_next_step);

        // One listener instance handles both buttons.
        DirectionsControlClickListener clickListener = new DirectionsControlClickListener(this);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not implemented
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not implemented
    }

    @Override
    public void onPageSelected(int position) {
        if(listener != null) {
            // The listener receives the step index, not the page position, so RTL mirroring is
            // hidden from it.
            listener.onDirectionsStepChanged(mirrorStepIndex(position));
        }
        
        updateNavButtons();

        // route is read without a null check. This is reached only when a page is selected, and
        // the adapter reports zero pages while route is null.
        RouteStep routeStep = route.getSteps().get(mirrorStepIndex(position));

        String announcement = getDistanceText(routeStep) + " " + routeStep.getInstructions();
        stepPager.announceForAccessibility(announcement);
    }

    /**
     * Because the adapter returns POSITION_NONE for every item, this rebuilds all pages, which
     * re-reads each step's current distance and icon.
     */
    public void refresh() {
        stepPager.getAdapter().notifyDataSetChanged();
    }

    public void setListener(DirectionsControlListener listener) {
        this.listener = listener;
    }

    public void setRoute(Route route) {
        // The identity check skips a rebuild for the same object. If that route's steps change in
        // place, call refresh() instead.
        if (route == this.route) {
            return;
        }

        this.route = route;

        stepPager.getAdapter().notifyDataSetChanged();
        updateNavButtons();
    }

    public void setStepIndex(int index) {
        // The step index is mirrored into a page position, the reverse of what onPageSelected
        // does.
        stepPager.setCurrentItem(mirrorStepIndex(index));
    }

    /**
     * Reads the enclosing control's route on every call, so it has no data of its own and depends
     * on notifyDataSetChanged after route changes.
     */
    private class StepPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (route != null) {
                return route.getSteps().size();
            }
            return 0;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // always refresh the items so that the distances and icons can update
            return POSITION_NONE;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Inflated without a parent and added to the container below. The tag uses the page
            // position, not the mirrored step index.
            ViewGroup group = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.mr_directions_slide, null);
            group.setTag("step" + position);


            int mirroredPosition = mirrorStepIndex(position);

            RouteStep routeStep = route.getSteps().get(mirroredPosition);

            TextView stepDistanceText = group.findViewById(R.id.mr_step_distance);
            stepDistanceText.setText(getDistanceText(routeStep));

            TextView stepInstructionsText = group.findViewById(R.id.mr_step_instructions);
            stepInstructionsText.setText(routeStep.getInstructions());

            int iconId;

            // The step's icon name is used when present. Otherwise the icon is chosen by exact
            // match on the instruction text. Any unmatched value in either switch falls back to
            // the straight arrow.
            String routeIcon = routeStep.getIcon();
            if (routeIcon != null) {
                switch (routeIcon) {
                    case "DirectionsArrived":
                        iconId = R.drawable.mr_ic_directions_arrived;
                        break;
                    case "DirectionArrowLeft":
                        iconId = R.drawable.mr_ic_directions_left;
                        break;
                    case "DirectionArrowLeftHard":
                        iconId = R.drawable.mr_ic_directions_left_hard;
                        break;
                    case "DirectionArrowLeftSoft":
                        iconId = R.drawable.mr_ic_directions_left_soft;
                        break;
                    case "DirectionArrowRight":
                        iconId = R.drawable.mr_ic_directions_right;
                        break;
                    case "DirectionArrowRightHard":
                        iconId = R.drawable.mr_ic_directions_right_hard;
                        break;
                    case "DirectionArrowRightSoft":
                        iconId = R.drawable.mr_ic_directions_right_soft;
                        break;
                    default:
                        iconId = R.drawable.mr_ic_directions_straight;
                }

            } else {
                switch (routeStep.getInstructions()) {
                    case "Arrive at Your Destination":
                        iconId = R.drawable.mr_ic_directions_arrived;
                        break;
                    case "Turn Left":
                        iconId = R.drawable.mr_ic_directions_left;
                        break;
                    case "Turn Right":
                        iconId = R.drawable.mr_ic_directions_right;
                        break;
                    case "Slight Left":
                        iconId = R.drawable.mr_ic_directions_left_soft;
                        break;
                    case "Sharp Left":
                        iconId = R.drawable.mr_ic_directions_left_hard;
                        break;
                    case "Slight Right":
                        iconId = R.drawable.mr_ic_directions_right_soft;
                        break;
                    case "Sharp Right":
                        iconId = R.drawable.mr_ic_directions_right_hard;
                        break;
                    default:
                        iconId = R.drawable.mr_ic_directions_straight;
                }
            }

            ImageView iconView = group.findViewById(R.id.mr_step_icon);
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
            // The chosen drawable is tinted white whatever its own colours.
            iconView.setColorFilter(Color.WHITE);

            container.addView(group);
            return group;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }
    }
}
