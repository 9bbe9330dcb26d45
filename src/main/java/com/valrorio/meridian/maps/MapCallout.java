/*
 * A callout view that inflates its own layout and shows a title, optional details and a toggleable
 * directions button. Its child views are looked up only in onFinishInflate, which also attaches a
 * click listener for the whole callout. The title, details and directions setters use those views
 * without a null check, so they need inflation to have finished first.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;

public class MapCallout extends RelativeLayout {

    public interface MapCalloutListener {
        void onCalloutClicked();
    }

    private String title;

    /**
     * Left package-visible and not used in this class; setListener stores it.
     */
    MapCalloutListener listener;

    private TextView titleView;
    private TextView detailsView;
    private ImageView buttonView;

    private ViewGroup directionsButtonContainer;

    public MapCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the children into this view itself; they become reachable only once
        // onFinishInflate runs.
        LayoutInflater.from(context).inflate(R.layout.mr_map_callout, this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.mr_callout_title);
        detailsView = findViewById(R.id.mr_callout_details);
        buttonView = findViewById(R.id.mr_callout_button);
        directionsButtonContainer = findViewById(R.id.mr_callout_button_container);
        setOnClickListener(new CalloutClickListener(this));
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title shows empty text, while getTitle still returns null.
        if (title != null) {
            titleView.setText(title);
        }
        else {
            titleView.setText("");
        }
    }

    public void setDetails(String details) {
        // Null details also hide the view, so it takes no space in the layout.
        if (details != null) {
            detailsView.setText(details);
            detailsView.setVisibility(VISIBLE);
        }
        else {
            detailsView.setText("");
            detailsView.setVisibility(GONE);
        }
    }

    public boolean getDirectionsButtonEnabled() {
        // No separate flag is kept; the button container's visibility is the enabled state.
        return directionsButtonContainer.getVisibility() == VISIBLE;
    }

    public void setDirectionsButtonEnabled(boolean enable) {
        directionsButtonContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPlacemarkTextMaxLines(int lines) {
        // This is the only setter that tolerates being called before inflation, when it silently
        // does nothing.
        if (titleView != null) {
            titleView.setMaxLines(lines);
        }
    }

    public void setListener(MapCalloutListener l) {
        this.listener = l;
    }
}
