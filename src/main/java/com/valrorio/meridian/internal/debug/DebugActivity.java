/*
 * Shows a debug screen listing the host app's label and version, the SDK version, the API server
 * base URI, and a Campaigns section with a campaign diagnostics row. onCreate reads the editor key
 * from the EDITOR_KEY_EXTRA intent extra. onClickHandler forwards that key, along with the current
 * notifications-enabled state, when it opens CampaignDebugActivity. The adapter has a fixed
 * five-row layout: getItemViewType maps each position to a type, onCreateViewHolder picks a header
 * or item holder by that type, and onBindViewHolder fills each row by type.
 */
package com.valrorio.meridian.internal.debug;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.views.RippleView;

public class DebugActivity extends AppCompatActivity {

    /**
     * The same extra name is used both to read the key from this activity's intent and to pass it
     * on to CampaignDebugActivity.
     */
    public final static String EDITOR_KEY_EXTRA = "EDITOR_KEY_EXTRA";
    /**
     * Null when the intent lacks the extra, in which case onClickHandler leaves it out.
     */
    private EditorKey editorKey;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SectionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_debug_activity);

        // The title and up navigation are set only when an action bar exists and is showing.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().setTitle("Meridian Debug");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        editorKey = (EditorKey) getIntent().getSerializableExtra(EDITOR_KEY_EXTRA);

        recyclerView = findViewById(R.id.mr_clf_sections);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DebugActivityAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button enabled in onCreate behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A RecyclerView Adapter that has visual separations among sections.
     */
    public abstract class SectionsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

        /**
         * Position 1 returns Device and any other position returns Campaigns; the only header in
         * this layout is at position 3, so it gets Campaigns.
         */
        protected String getSectionTitleForPosition(int position) {
            if (position == 1) {
                return "Device";
            } else {
                return "Campaigns";
            }
        }

        /**
         * Uses fixed rows: 0 is app info (type 2), 1 is the SDK version (type 3), 2 is the server
         * (type 4), 3 is the section header (type 0) and 4 is campaign diagnostics (type 5). Any
         * other position returns 1.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return 4;
                case 3:
                    return 0;
                case 4:
                    return 5;
                default:
                    return 1;
            }
        }

        @Override
        public void onBindViewHolder(T holder, int position) {
            // Header rows get their separator made visible here, before the subclass sets the
            // header text.
            if (getItemViewType(position) == 0) {
                ((HeaderViewHolder)holder).separatorView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Opens CampaignDebugActivity. The editor key is added only when one was given, and
         * whether notifications are enabled for this app is always added, as read at the moment of
         * the call.
         */
        protected void onClickHandler(int position, View view) {

            Intent intent = new Intent(getApplicationContext(), CampaignDebugActivity.class);
            if (editorKey != null) {
                intent.putExtra(EDITOR_KEY_EXTRA, editorKey);
            }
            intent.putExtra("NOTIFICATIONS_ACTIVE_EXTRA", NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled());
            startActivity(intent);
        }

        public class HeaderViewHolder extends ViewHolder {
            TextView headerView;
            View separatorView;

            HeaderViewHolder(View v) {
                super(v);
                headerView = v.findViewById(R.id.mr_section_header);
                headerView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_primary));
                separatorView = v.findViewById(R.id.mr_section_separator);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
        }

        @Override
        public int getItemCount() {
            // Always five rows, matching the positions mapped in getItemViewType.
            return 5;
        }
    }

    public class DebugActivityAdapter extends SectionsAdapter<SectionsAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull SectionsAdapter.ViewHolder holder, int position) {
            // The label starts empty so the catch below can tell whether any app label was found.
            String label = "";
            DebugActivityAdapter.ItemViewHolder itemViewHolder;
            super.onBindViewHolder(holder, position);
            if (getItemViewType(position) == 0) {
                ((HeaderViewHolder)holder).headerView.setText(getSectionTitleForPosition(position));
            } else if (getItemViewType(position) == 2) {
                itemViewHolder = (DebugActivityAdapter.ItemViewHolder) holder;
                itemViewHolder.titleView.setText(R.string.mr_debug_mode_app);

                ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                // A labelRes of 0 means the label has no string resource, so the non-localized
                // label, if any, is used instead.
                label = (stringId == 0 ? (applicationInfo.nonLocalizedLabel == null ? "" : applicationInfo.nonLocalizedLabel.toString()) : getApplicationContext().getString(stringId));
                // Appends the version name and code, so a label Demo with version 1.2 and code 34
                // gives "Demo 1.2 (34)". If the package lookup throws, the bare label is kept, or
                // Unknown is shown when the label is empty.
                try {
                    PackageInfo packageInfo = getApplicationContext().getPackageManager().
                            getPackageInfo(getApplicationContext().getPackageName(), 0);
                    label = String.format("%s %s (%s)", label, packageInfo.versionName, packageInfo.versionCode);
                } catch (Throwable t) {
                    if (label.length() <= 0) {
                        label =  "Unknown";
                    }
                }

                itemViewHolder.detailView.setText(label);
            } else if (getItemViewType(position) == 3) {
                itemViewHolder = (DebugActivityAdapter.ItemViewHolder) holder;
                itemViewHolder.titleView.setText(R.string.mr_debug_mode_meridian_version);
                // The SDK version and server URI are read from the shared Meridian instance each
                // time the row is bound.
                itemViewHolder.detailView.setText(Meridian.getShared().getSDKVersion());
            } else if (getItemViewType(position) == 4) {
                itemViewHolder = (DebugActivityAdapter.ItemViewHolder) holder;
                itemViewHolder.titleView.setText(R.string.mr_debug_mode_server);
                itemViewHolder.detailView.setText(Meridian.getShared().getAPIBaseUri().toString());
            } else if (getItemViewType(position) == 5) {
                itemViewHolder = (DebugActivityAdapter.ItemViewHolder) holder;
                itemViewHolder.titleView.setText(R.string.mr_debug_mode_campaign_diagnostics);
                // Only the diagnostics row gets a click listener, which receives this adapter and
                // the row's holder.
                itemViewHolder.rippleView.setOnClickListener(new CampaignDiagnosticsClickListener(this, itemViewHolder));
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 gets the header layout and every other type gets the item layout, so binding
            // can cast non-header holders to ItemViewHolder.
            if (viewType == 0) {
                View header = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mr_list_section_header, parent, false);
                return new SectionsAdapter.HeaderViewHolder(header);
            }

            RippleView row = (RippleView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.mr_debug_list_item_fragment, parent, false);
            return new DebugActivityAdapter.ItemViewHolder(row);
        }

        class ItemViewHolder extends ViewHolder {
            RippleView rippleView;
            TextView titleView;
            TextView detailView;

            /**
             * Colors both text views with the secondary color, using the application context.
             */
            ItemViewHolder(RippleView rippleView) {
                super(rippleView);
                this.rippleView = rippleView;
                titleView = rippleView.findViewById(R.id.mr_cl_section_name);
                titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
                detailView = rippleView.findViewById(R.id.mr_cl_section_detail);
                detailView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.mr_color_secondary));
            }
        }
    }
}
