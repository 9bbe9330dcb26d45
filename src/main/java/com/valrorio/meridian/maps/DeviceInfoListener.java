/*
 * Receives the device-info collection task's callbacks for one report: each progress string
 * replaces the shared dialog's message, and the collected device data is stored on the report.
 */
package com.valrorio.meridian.maps;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectDeviceInfoTask;
import com.valrorio.meridian.internal.report.Report;

class DeviceInfoListener implements CollectDeviceInfoTask.Listener {
	final ReportSender owner;
	final ProgressDialog dialog;
	final Report report;
	
	DeviceInfoListener(ReportSender owner, ProgressDialog dialog, Report report) {
		this.owner = owner;
		this.dialog = dialog;
		this.report = report;
	}
	
	@Override
	public void onProgress(String value) {
		dialog.setMessage(value);
	}
	
	@Override
	public void onResult(Report.Device result) {
		report.setDevice(result);
	}
}
