/*
 * Callback for a report-sending task. On either outcome it dismisses the progress dialog it was
 * given. It then shows a toast through the owner's map view context: short on success, long on
 * failure.
 */
package com.valrorio.meridian.maps;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.report.SendReportTask;

/**
 * Closes the report's progress dialog once it is sent, and says how it went.
 */
class ReportSendListener implements SendReportTask.Listener {
    final ReportSender owner;
    final ProgressDialog dialog;

    ReportSendListener(ReportSender owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSent() {
        dialog.dismiss();
        Toast.makeText(owner.mapView.getContext(), R.string.mr_report_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Exception e) {
        // The failure is logged with its exception before the user sees the generic message.
        MapView.LOG.w("The report was not sent: %s", e);
        dialog.dismiss();
        Toast.makeText(owner.mapView.getContext(), R.string.mr_report_failed, Toast.LENGTH_LONG).show();
    }
}
