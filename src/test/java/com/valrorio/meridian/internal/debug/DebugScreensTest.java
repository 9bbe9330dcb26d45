/*
 * Drives the SDK's debug screens under Robolectric, using the RestServer that the setup points
 * Meridian at. The first test reads the top-level debug list and taps its diagnostics row, which
 * should launch the campaign screen with the same editor key. The other tests build the campaign
 * diagnostics screen, wait for its list to fill asynchronously, and tap rows to trigger resets and
 * open campaign details. All rows are read through the rows helper, which forces a layout pass so
 * that the RecyclerView has created its children before they are counted.
 */
package com.valrorio.meridian.internal.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrorio.meridian.Await;
import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.StandIns;
import com.valrorio.meridian.editor.EditorKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * The parent of a map key, passed as the editor key extra to both screens.
     */
    private static final EditorKey DEMO = EditorKey.forMap("lobby", "demo").getParent();
    private RestServer rest;

    @Before
    public void pointAtRest() throws Exception {
        // Runs before each test so that every screen talks to the returned server; the reset test
        // later builds an "/offline" API base from this server's URI.
        rest = StandIns.pointMeridianAtRest();
    }

    /** The rows of a list, each as its title and detail, or its header. */
    private static List<String> rows(RecyclerView list) {
        // Without a measure and a layout pass the RecyclerView has no attached children and
        // getChildCount returns 0; the 10000-pixel height lets every row these tests read be laid
        // out in one pass.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.mr_section_header);
            // A row is either a section header, which carries the header view, or an item read as
            // "name: detail"; an item with an empty detail reads like "Reset all campaigns: ".
            rows.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.mr_cl_section_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.mr_cl_section_detail)).getText());
        }
        return rows;
    }

    private static CampaignDebugActivity diagnostics(EditorKey key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignDebugActivity.class)
                .putExtra(DebugActivity.EDITOR_KEY_EXTRA, key).putExtra("NOTIFICATIONS_ACTIVE_EXTRA", true);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(CampaignDebugActivity.class, intent).setup().get();
    }

    private static RecyclerView list(CampaignDebugActivity activity) {
        // The sections list is looked up inside the debug container because the details fragment
        // later adds a second list with a different id.
        return activity.findViewById(R.id.mr_campaign_debug_container).findViewById(R.id.mr_dlf_sections);
    }

    @Test
    public void debugActivityShowsTheAppSdkAndServerAndOpensDiagnosticsWithTheKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra(DebugActivity.EDITOR_KEY_EXTRA, DEMO);
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        // Three info items, the "Campaigns" header and the diagnostics item; the server row must
        // match whatever base URI the setup installed.
        assertEquals(List.of("App: Meridian 1.0 (1)", "Meridian version: 1.0.0", "Server: " + Meridian.getShared().getAPIBaseUri(),
                "Campaigns", "Campaign diagnostics: "), rows(activity.recyclerView));

        // Index 4 is the "Campaign diagnostics" item, the fifth row asserted above.
        activity.recyclerView.getChildAt(4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CampaignDebugActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DEMO, started.getSerializableExtra(DebugActivity.EDITOR_KEY_EXTRA));
    }

    @Test
    public void diagnosticsListTheStatusAndTheServersCampaignsOrOnlyTheStatus() throws Exception {
        CampaignDebugActivity activity = diagnostics(DEMO);
        // Campaigns load asynchronously, so the test waits on the adapter count rather than on the
        // views; ten means the seven status rows plus the items that come back from the server.
        Await.until(() -> list(activity).getAdapter().getItemCount() == 10);
        List<String> rows = rows(list(activity));
        assertEquals(List.of("Reset all campaigns: ", "Device", "Internet: Connected", "Bluetooth: Off", "Location: Enabled",
                "Notifications: Enabled", "Campaigns"), rows.subList(0, 7));
        // Only the part before the colon is checked for the first campaign, so its detail text may
        // vary.
        assertEquals("Welcome", rows.get(7).split(":")[0]);
        assertEquals("Campaigns", activity.getTitle());

        // For this key the campaign load is expected to fail, which leaves only the seven status
        // rows.
        CampaignDebugActivity failed = diagnostics(EditorKey.forMap("lobby", "nowhere").getParent());
        // A failed load gives no item count to wait for, so the test sleeps briefly for the
        // background request and then drains the main looper to deliver its result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, rows(list(failed)).size());
    }

    @Test
    public void resetsReachTheServerRestartMonitoringAndSayWhenRefused() throws Exception {
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        CampaignDebugActivity activity = diagnostics(DEMO);
        Await.until(() -> list(activity).getAdapter().getItemCount() == 10);
        // The returned rows are ignored; the call is made only for its layout, so that
        // getChildAt(0) and getChildAt(7) return views.
        rows(list(activity));
        // Row 0 is the reset item; a successful reset shows the success toast and leaves a job
        // pending in the JobScheduler.
        list(activity).getChildAt(0).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mr_debug_mode_reset_succeeded), ShadowToast.getTextOfLatestToast());
        assertFalse(jobs.getAllPendingJobs().isEmpty());

        // Row 7 is the first campaign, which opens the details fragment and its own list.
        list(activity).getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView details = activity.findViewById(R.id.mr_cdf_sections);
        Await.until(() -> details.getAdapter() != null);
        List<String> rows = rows(details);
        assertEquals("Title: Welcome", rows.get(1));
        // In the details list, row 1 is the campaign title and row 8 is a beacon, keyed by its
        // address.
        assertEquals("AA:BB:CC:00:00:01: Beacon", rows.get(8));

        ShadowToast.reset();
        // Moving the API base to an "/offline" path under the same server makes the next reset
        // fail, yet the pending job stays scheduled.
        Meridian.getShared().setAPIBaseUri(Uri.parse(rest.getBaseUri() + "/offline"));
        // Details row 6 is the campaign's reset item, which now reaches the "/offline" base.
        details.getChildAt(6).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mr_debug_mode_reset_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(jobs.getAllPendingJobs().isEmpty());

        // The fragment's static campaignId is set to an id the server does not know, so the load
        // fails and an error dialog appears instead of a toast.
        CampaignDetailsFragment.campaignId = "nothing";
        activity.onCampaignSelected("nothing");
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.mr_error_loading_campaign), shadowOf(dialog).getMessage());
    }
}
