package com.valrorio.meridian.maps;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valrorio.meridian.internal.report.CollectDeviceInfoTask;
import com.valrorio.meridian.internal.report.CollectLocationDataTask;
import com.valrorio.meridian.internal.report.CollectLogTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.report.SendReportTask;

/**
 * Listens to the map controls: control actions go straight to the map view. A report request
 * builds a report with the user's comment and shows a progress dialog. It then runs device,
 * location and log collection tasks, which fill the same report and update the same dialog.
 */
class ReportSender implements MapControls.ControlsListener {
    final MapView mapView;
    ReportSender(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onControlAction() {
        mapView.handleControlAction();
    }

    @Override
    public void sendReport(String comment) {
        Report report = new Report();
        report.setComment(comment);

        ProgressDialog dialog = new ProgressDialog(mapView.getContext());
        // The back button and outside taps cannot close the dialog while collection runs.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage("Loading...");
        dialog.show();

        // The tasks run one after another on the serial executor; the log task sends the report at the end.
        SendReportTask sendTask = new SendReportTask(new ReportSendListener(this, dialog));
        AsyncTask<Void,String,Report.Device> devTask = new CollectDeviceInfoTask(mapView.getContext(), mapView, new DeviceInfoListener(this, dialog, report));
        AsyncTask<Void,String,Report.Meridian> locTask = new CollectLocationDataTask(mapView, mapView.locationManager, mapView.locationProvider, new LocationDataListener(this, dialog, report));
        AsyncTask<Void,String,StringBuilder> logTask = new CollectLogTask(new LogCollectListener(this, dialog, report, sendTask));

        // Queued in this order, device info is collected first, then location data, then the log.
        // The report is therefore filled before the log listener starts the send task.
        devTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        locTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        logTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
