/*
 * Shows one campaign's details in a RecyclerView. Each onResume sends a CampaignInfoRequest for
 * the static campaignId under editorKey, with response and error listeners given this fragment.
 * populateViews builds a fresh CampaignDetailsAdapter from the static campaign and the beacons
 * list, and does nothing until both the view and campaign exist. The adapter turns these into rows
 * and gives the reset row and the beacon rows their click listeners.
 */
package com.valrorio.meridian.internal.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.CampaignLogAdapter;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.CampaignInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign as the server holds it, with the beacons that trigger it, and a row that resets it.
 * The campaign shown is the static campaignId, of the app's key in the EDITOR_KEY argument.
 */
public class CampaignDetailsFragment extends Fragment {
    static final MeridianLogger LOG = MeridianLogger.forTag("CampaignDetails").andFeature(MeridianLogger.Feature.CAMPAIGNS);

    /**
     * Static, so these outlive the fragment and are shared by every instance;
     * CampaignDebugActivity sets campaignId before adding the fragment.
     */
    static String campaignId;
    static Campaign campaign;
    List<String> beacons = new ArrayList<>();
    EditorKey editorKey;
    boolean hasError;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mr_campaign_details_fragment, container, false);
        recyclerView = view.findViewById(R.id.mr_cdf_sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Null without arguments; the request is then sent with a null app key.
        editorKey = getArguments() == null ? null : (EditorKey) getArguments().getSerializable("EDITOR_KEY");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Campaign");
        // Cleared before every request, so the flag reflects only the latest load.
        hasError = false;
        new CampaignInfoRequest.Builder()
                .setAppKey(editorKey)
                .setCampaignId(campaignId)
                .setListener(new CampaignDetailsResponseListener(this))
                .setErrorListener(new CampaignDetailsErrorListener(this))
                .build()
                .sendRequest();
    }

    /**
     * Shows the campaign loaded, or nothing before one is.
     */
    void populateViews() {
        // recyclerView is null before onCreateView, and campaign before a load fills it; in either
        // case nothing is shown.
        if (recyclerView != null && campaign != null) {
            recyclerView.setAdapter(new CampaignDetailsAdapter());
        }
    }

    /**
     * Rows: the campaign's header and facts, the reset row, then the beacons' header and a row
     * for each beacon.
     */
    class CampaignDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final CampaignDetailsFragment fragment = CampaignDetailsFragment.this;
        /**
         * A one-element row is a section header; a two-element row is a label and its detail.
         */
        private final List<String[]> rows = new ArrayList<>();

        CampaignDetailsAdapter() {
            // Eight fixed rows at positions 0 to 7 come before the beacons, so the first beacon is
            // at position 8.
            rows.add(new String[]{"Campaign"});
            rows.add(new String[]{"Title", campaign.getTitle()});
            rows.add(new String[]{"Identifier", campaignId});
            rows.add(new String[]{"Status", campaign.isActive() ? "Active" : "Inactive"});
            rows.add(new String[]{"Trigger", campaign.getOnEnter() ? "On enter" : "On exit"});
            rows.add(new String[]{"Last triggered", CampaignLogAdapter.getShared().getLastTriggeredStringForCampaign(campaignId)});
            rows.add(new String[]{"Reset campaign", ""});
            rows.add(new String[]{"Beacons"});
            // The beacons are copied here, so later changes to the list show only in a new
            // adapter.
            for (String beacon : beacons) {
                rows.add(new String[]{beacon, "Beacon"});
            }
        }

        /**
         * Copies a beacon's id, for the user to paste elsewhere.
         */
        void onBeaconClicked(String beaconId) {
            // The clip is labelled Beacon and holds just the id; the toast repeats the id as
            // confirmation.
            Context context = fragment.getActivity();
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Beacon", beaconId));
            Toast.makeText(context, beaconId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 inflates the section header layout and type 1 the item layout in
            // onCreateViewHolder.
            return rows.get(position).length == 1 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == 0 ? R.layout.mr_list_section_header : R.layout.mr_debug_list_item_fragment, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is needed; each bind looks up
            // the row's views by id.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String[] row = rows.get(position);
            // Headers show their separator and get no click listener.
            if (row.length == 1) {
                ((TextView) holder.itemView.findViewById(R.id.mr_section_header)).setText(row[0]);
                holder.itemView.findViewById(R.id.mr_section_separator).setVisibility(View.VISIBLE);
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.mr_cl_section_name)).setText(row[0]);
            ((TextView) holder.itemView.findViewById(R.id.mr_cl_section_detail)).setText(row[1]);
            // The reset row is found by its label and the beacons by position: with fixed rows at
            // 0 to 7, position 8 on are beacons, e.g. 10 is the third beacon.
            if (row[0].equals("Reset campaign")) {
                holder.itemView.setOnClickListener(new ResetButtonListener(this));
            } else if (position > 7) {
                holder.itemView.setOnClickListener(new BeaconClickListener(this, row[0]));
            }
        }
    }
}
