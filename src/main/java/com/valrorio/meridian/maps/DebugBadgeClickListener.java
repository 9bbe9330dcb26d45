/*
 * Opens, on each click of the debug badge, a cancelable dialog about debug mode. Its exit and
 * report buttons go to two listeners that are given this object, and the MapControls supplies the
 * context and strings.
 */
package com.valrorio.meridian.maps;

import android.app.AlertDialog;
import android.view.View;

import com.valrorio.meridian.R;

/**
 * Each click builds a new dialog. Its negative button is handled by DebugExitDialogListener and
 * its positive one by DebugReportDialogListener.
 */
class DebugBadgeClickListener implements View.OnClickListener {
    /**
     * Held for the dialog's context and resources; the button listeners get this listener, not the
     * controls.
     */
    final MapControls controls;
    DebugBadgeClickListener(MapControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        AlertDialog alert = new AlertDialog.Builder(controls.getContext())
                .setCancelable(true)
                .setTitle(controls.getResources().getString(R.string.mr_debug_mode_popup_title))
                .setMessage(controls.getResources().getString(R.string.mr_debug_mode_explanation))
                .setNegativeButton(controls.getResources().getString(R.string.mr_debug_mode_exit), new DebugExitDialogListener(this))
                .setPositiveButton(controls.getResources().getString(R.string.mr_debug_mode_send_report), new DebugReportDialogListener(this))
                .create();
        // Back or an outside tap closes it without running either button listener.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
