/*
 * Dialog button handler that passes the report dialog's typed text to the controls' report
 * listener.
 */
package com.valrorio.meridian.maps;

import android.content.DialogInterface;
import android.widget.EditText;

class SendReportClickListener implements DialogInterface.OnClickListener {
	final MapControls controls;
	final EditText text;
	
	SendReportClickListener(MapControls controls, EditText text) {
		this.controls = controls;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The typed text becomes the report comment. Nothing is sent without reportListener.
		if (controls.reportListener != null) {
			// The text is read at the moment the button is pressed, and which button it was is not
			// checked.
			controls.reportListener.sendReport(text.getText().toString());
		}
	}
}
