/*
 * Handles the log collection task's callbacks for one report: progress text updates the shared
 * dialog. When the log text arrives, it is stored on the report and the send task is started with
 * that report.
 */
package com.valrorio.meridian.maps;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valrorio.meridian.internal.report.CollectLogTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.report.SendReportTask;

class LogCollectListener implements CollectLogTask.Listener {
	final ReportSender owner;
	final ProgressDialog dialog;
	final Report report;
	final SendReportTask task;
	
	LogCollectListener(ReportSender owner, ProgressDialog dialog, Report report, SendReportTask task) {
		this.owner = owner;
		this.dialog = dialog;
		this.report = report;
		this.task = task;
	}
	
	@Override
	public void onProgress(String value) {
		dialog.setMessage(value);
	}
	
	@Override
	public void onResult(String result) {
		report.setLog(result);
		// The serial executor runs this after any tasks already queued there.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, report);
	}
}
