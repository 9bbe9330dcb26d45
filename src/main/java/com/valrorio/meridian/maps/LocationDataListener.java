/*
 * Handles the location-data collection task's callbacks for one report: each progress string
 * becomes the shared dialog's message, and the collected Meridian data is stored on the report.
 */
package com.valrorio.meridian.maps;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectLocationDataTask;
import com.valrorio.meridian.internal.report.Report;

class LocationDataListener implements CollectLocationDataTask.Listener {
	final ReportSender owner;
	final ProgressDialog dialog;
	final Report report;

	LocationDataListener(ReportSender owner, ProgressDialog dialog, Report report) {
		this.owner = owner;
		this.dialog = dialog;
		this.report = report;
	}
	
	@Override
	public void onProgress(String value) {
		dialog.setMessage(value);
	}

	@Override
	public void onResult(Report.Meridian result) {
		report.setMeridian(result);
	}
}
