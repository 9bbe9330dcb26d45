/*
 * Shows a debug list with a reset-all row, device status rows (internet, Bluetooth, location,
 * notifications) and one row per campaign fetched for the current editor key. The host must be an
 * activity implementing OnCampaignSelectedListener; the fragment reports its title and campaign
 * taps through it. The campaign list and editor key are static, so they act as a cache that
 * outlives a fragment instance. onCreateView reads the key from the arguments and drops the cache
 * when the key's id changes. onResume then either starts loadCampaigns for an empty cache or binds
 * a fresh adapter over the cached list.
 */
package com.valrorio.meridian.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.log.CampaignLogAdapter;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.CampaignInfoRequest;
import com.valrorio.meridian.requests.MeridianJSONRequest;
import com.valrorio.meridian.views.RippleView;

import java.util.ArrayList;
import java.util.List;

public class CampaignListFragment extends Fragment {
    /**
     * Shared with CampaignListErrorListener, which logs request failures through it.
     */
    static final MeridianLogger LOG = MeridianLogger.forTag("CampaignList").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    private RecyclerView recyclerView;
    private SectionsAdapter adapter;
    /**
     * The current list request, kept so that a new load can cancel it first.
     */
    private MeridianJSONRequest request;
    /**
     * Read from the NOTIFICATIONS_ACTIVE argument in onCreateView and false when absent; it
     * decides the notifications row text and is not queried live.
     */
    private boolean notificationsActive;

    public interface OnCampaignSelectedListener {
        void onCampaignSelected(String campaignId);
        void onTitleChanged(String title);
    }

    /**
     * Set by CampaignListErrorListener when the list request fails; loadCampaigns resets it before
     * each new request.
     */
    boolean hasError;

    /**
     * Static so the fetched list outlives this fragment instance. Null marks the cache as dropped
     * after an editor key change, and null or empty makes onResume reload when a key is set.
     */
    static List<Campaign> campaigns = new ArrayList<>();
    /**
     * The key the cached campaigns belong to; onCreateView compares its id with the id of the key
     * in the arguments.
     */
    static EditorKey editorKey;

    private void loadCampaigns() {
        // Cancels any earlier request before it is replaced, so the fragment holds at most one
        // list request.
        if (request != null) {
            request.cancel();
        }

        hasError = false;
        // Each load starts from a new empty list rather than clearing the old one.
        campaigns = new ArrayList<>();

        request = new CampaignInfoRequest.Builder()
                .setAppKey(editorKey)
                .setListener(new CampaignListResponseListener(this))
                .setErrorListener(new CampaignListErrorListener(this))
                .build();

        request.sendRequest();
    }

    /**
     * Replaces the RecyclerView's adapter with a new one over the current static list, so every
     * row is bound again.
     */
    final void bindAdapter() {
        CampaignListAdapter adapter = new CampaignListAdapter();
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Throws ClassCastException unless the context is an Activity implementing
     * OnCampaignSelectedListener. The unchecked casts of getActivity() in onResume and
     * notifyCampaignSelected depend on this.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Activity)) {
            throw new ClassCastException(" calling activity must implement OnCampaignSelectedListener");
        }

        Activity activity = (Activity)context;
        if (!(activity instanceof OnCampaignSelectedListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnCampaignSelectedListener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mr_debug_list_fragment, container, false);

        recyclerView = view.findViewById(R.id.mr_dlf_sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // An adapter is attached here, and onResume may replace it through bindAdapter.
        adapter = new CampaignListAdapter();
        recyclerView.setAdapter(adapter);
        if (getArguments() != null) {
            final EditorKey possibleEditorKey = (EditorKey) getArguments().getSerializable("EDITOR_KEY");
            // The cache is dropped only when both keys are non-null and their ids differ. For
            // example, a stored id A and an argument id B set campaigns to null so onResume
            // reloads, while a matching id keeps the cached list.
            if (editorKey != null && possibleEditorKey != null && !editorKey.getId().equals(possibleEditorKey.getId())) {
                // switching apps, clear cache
                campaigns = null;
            }
            // When arguments are present, the argument key always replaces the static one, even
            // when it is null.
            editorKey = possibleEditorKey;

            notificationsActive = getArguments().getBoolean("NOTIFICATIONS_ACTIVE", false);
        }
        return view;
    }

    @Override public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((OnCampaignSelectedListener) getActivity()).onTitleChanged("Campaigns");
            if (editorKey != null) {
                // With a key set, a null or empty cache starts a network load and returns without
                // rebinding. Otherwise the current static list is bound.
                if (campaigns == null || campaigns.size() == 0) {
                    loadCampaigns();
                    return;
                }
            }
            bindAdapter();
        }
    }

    /**
     * A RecyclerView Adapter that has visual separations among sections.
     */
    public abstract class SectionsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        /**
         * Uses a fixed layout. Position 0 is type 2 (reset all), positions 1 and 6 are type 0
         * headers, positions 2 to 5 are types 3 to 6 (internet, Bluetooth, location,
         * notifications), and positions from 7 on are type 1 campaign rows.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return 2;
                case 1:
                    return 0;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                case 5:
                    return 6;
                case 6:
                    return 0;
                default:
                    return 1;
            }
        }

        @Override
        public int getItemCount() {
            // Seven fixed rows come before the campaigns. For example, 3 campaigns give 10 rows,
            // with positions 7 to 9 showing campaigns 0 to 2.
            return campaigns.size() + 7;
        }

        @Override
        public void onBindViewHolder(@NonNull T holder, int position) {
            // Header rows get their separator made visible here; the subclass calls this first and
            // then fills in the row content.
            if (getItemViewType(position) == 0) {
                ((SectionHeaderViewHolder)holder).separatorView.setVisibility(View.VISIBLE);
            }
        }

        String getSectionTitle(int position) {
            // Position 1 is the Device header; the only other header position, 6, gets Campaigns.
            if (position == 1) {
                return "Device";
            } else {
                return "Campaigns";
            }
        }

        /**
         * Turns an adapter position back into a list index by subtracting the seven fixed rows, so
         * position 8 selects campaigns.get(1). It passes that campaign key's id to the host, and
         * does nothing while detached.
         */
        void notifyCampaignSelected(int position) {
            if (getActivity() != null) {
                ((OnCampaignSelectedListener) getActivity()).onCampaignSelected(campaigns.get(position - 7).getKey().getId());
            }
        }

        class SectionHeaderViewHolder extends BaseViewHolder {
            TextView headerView;
            View separatorView;

            SectionHeaderViewHolder (View v) {
                super(v);
                headerView = v.findViewById(R.id.mr_section_header);
                // getContext() is null while the fragment is detached, and the header then keeps
                // the text color from its layout.
                if (getContext() != null) {
                    headerView.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_color_primary));
                }
                separatorView = v.findViewById(R.id.mr_section_separator);
            }
        }

        private class BaseViewHolder extends RecyclerView.ViewHolder {
            BaseViewHolder(View v) {
                super(v);
            }
        }
    }

    public class CampaignListAdapter extends SectionsAdapter<SectionsAdapter.BaseViewHolder> {
        /**
         * Taken from the parent in onCreateViewHolder. The status rows and CampaignViewHolder's
         * constructor read it, so it must be set before either runs.
         */
        Context context;

        @Override
        public void onBindViewHolder(@NonNull SectionsAdapter.BaseViewHolder holder, int position) {
            // The base class shows header separators before the row content is filled in.
            super.onBindViewHolder(holder, position);

            if (getItemViewType(position) == 0) {
                ((SectionHeaderViewHolder) holder).headerView.setText(getSectionTitle(position));
            } else if (getItemViewType(position) == 2) {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                viewHolder.titleView.setText(R.string.mr_debug_mode_reset_all_campaigns);
                // The type 2 row at position 0 resets all campaigns through
                // ResetAllCampaignsListener.
                viewHolder.rippleView.setOnClickListener(new ResetAllCampaignsListener(this));
            } else if (getItemViewType(position) == 3) {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                viewHolder.titleView.setText(R.string.mr_debug_mode_internet);

                // Internet status check
                ConnectivityManager cm =
                        (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                // Without a ConnectivityManager, or without an active network that is connected,
                // the row reports not connected.
                if (cm != null) {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        viewHolder.detailView.setText(R.string.mr_debug_mode_connected);
                    } else {
                        viewHolder.detailView.setText(R.string.mr_debug_mode_not_connected);
                    }
                } else {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_not_connected);
                }
            } else if (getItemViewType(position) == 4) {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                viewHolder.titleView.setText(R.string.mr_debug_mode_bluetooth);

                // Decide based on bluetooth status
                boolean bluetoothEnabled = Dev.isBluetoothEnabled(context);
                // Bluetooth and location state are read each time the row is bound, so they show
                // the state at the last bind rather than tracking live changes.
                if (bluetoothEnabled) {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_on);
                } else {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_off);
                }

            } else if (getItemViewType(position) == 5) {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                viewHolder.titleView.setText(R.string.mr_debug_mode_location);

                boolean locationEnabled = Dev.isLocationEnabled(context);
                if (!locationEnabled) {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_disabled);
                } else {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_enabled);
                }
            } else if (getItemViewType(position) == 6) {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                viewHolder.titleView.setText(R.string.mr_debug_mode_notifications);

                if (!notificationsActive) {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_disabled);
                } else {
                    viewHolder.detailView.setText(R.string.mr_debug_mode_enabled);
                }
            } else {
                final CampaignViewHolder viewHolder = (CampaignViewHolder) holder;
                // The campaign is indexed by getAdapterPosition() minus the seven fixed rows.
                Campaign campaign = campaigns.get(viewHolder.getAdapterPosition() - 7);

                viewHolder.titleView.setText(campaign.getTitle());

                // Inactive campaigns get a translucent red-orange tint. Active ones are set back
                // to white because holders are recycled and could otherwise keep the tint of an
                // earlier inactive row; while detached, the active branch leaves the background
                // unchanged.
                if (!campaign.isActive()) {
                    viewHolder.rippleView.setBackgroundColor(Color.argb(50, 253, 78, 30));
                } else if (getContext() != null) {
                    viewHolder.rippleView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mr_white));
                }

                // The detail text is the last-triggered string that the shared campaign log
                // adapter keeps for this campaign id.
                viewHolder.detailView.setText(CampaignLogAdapter.getShared().getLastTriggeredStringForCampaign(campaign.getKey().getId()));
                viewHolder.rippleView.setOnClickListener(new CampaignClickListener(this, viewHolder));
            }
        }

        @NonNull
        @Override
        public SectionsAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent's context is captured before any holder is built, because
            // CampaignViewHolder's constructor reads it for its text colors.
            context = parent.getContext();

            // Only type 0 uses the header layout. Every other type shares the item layout and
            // CampaignViewHolder, which is why binding casts those holders to it.
            if (viewType == 0) {
                View header = LayoutInflater.from(context).inflate(R.layout.mr_list_section_header, parent, false);
                return new SectionHeaderViewHolder(header);
            }

            RippleView row = (RippleView) LayoutInflater.from(context).inflate(R.layout.mr_debug_list_item_fragment, parent, false);
            return new CampaignViewHolder(row);
        }

        /**
         * Holds one row's title and detail views; both get the secondary color when the holder is
         * created.
         */
        class CampaignViewHolder extends SectionsAdapter.BaseViewHolder {
            RippleView rippleView;
            TextView titleView;
            TextView detailView;

            CampaignViewHolder(RippleView rippleView) {
                super(rippleView);
                this.rippleView = rippleView;
                titleView = rippleView.findViewById(R.id.mr_cl_section_name);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.mr_color_secondary));
                detailView = rippleView.findViewById(R.id.mr_cl_section_detail);
                detailView.setTextColor(ContextCompat.getColor(context, R.color.mr_color_secondary));
            }
        }
    }
}
