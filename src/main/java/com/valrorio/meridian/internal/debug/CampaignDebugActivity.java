/*
 * Hosts the campaign list fragment and swaps in the details fragment when a campaign is chosen.
 * Both get the app key from this activity's intent, and the list also gets the notifications flag.
 * Fragments report titles back through onTitleChanged.
 */
package com.valrorio.meridian.internal.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valrorio.meridian.R;

/**
 * Campaign diagnostics: the device's status and the app's campaigns, and a campaign's details.
 * It takes the app's key (EDITOR_KEY_EXTRA) and whether notifications are on
 * (NOTIFICATIONS_ACTIVE_EXTRA).
 */
public class CampaignDebugActivity extends AppCompatActivity implements CampaignListFragment.OnCampaignSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_campaign_debug_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the list itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("EDITOR_KEY", getIntent().getSerializableExtra(DebugActivity.EDITOR_KEY_EXTRA));
            arguments.putBoolean("NOTIFICATIONS_ACTIVE", getIntent().getBooleanExtra("NOTIFICATIONS_ACTIVE_EXTRA", false));
            Fragment list = new CampaignListFragment();
            list.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.mr_campaign_debug_container, list).commit();
        }
    }

    @Override
    public void onCampaignSelected(String campaignId) {
        // The details fragment reads the id from this static field, not from its arguments, so it
        // must be set before that fragment resumes.
        CampaignDetailsFragment.campaignId = campaignId;
        Bundle arguments = new Bundle();
        arguments.putSerializable("EDITOR_KEY", getIntent().getSerializableExtra(DebugActivity.EDITOR_KEY_EXTRA));
        Fragment details = new CampaignDetailsFragment();
        details.setArguments(arguments);
        // Replacing with a back-stack entry lets Back return to the list.
        getSupportFragmentManager().beginTransaction().replace(R.id.mr_campaign_debug_container, details)
                .addToBackStack(null).commit();
    }

    @Override
    public void onTitleChanged(String title) {
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
