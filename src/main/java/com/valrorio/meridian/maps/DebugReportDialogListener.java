/*
 * Debug dialog button handler that reaches MapControls through its owning DebugBadgeClickListener
 * and opens a report dialog.
 */
package com.valrorio.meridian.maps;

import android.content.DialogInterface;

/**
 * The debug dialog's report button; shows what controls.createReportDialog() returns.
 */
class DebugReportDialogListener implements DialogInterface.OnClickListener {
    final DebugBadgeClickListener owner;

    DebugReportDialogListener(DebugBadgeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A new dialog is built and shown on every press.
        owner.controls.createReportDialog().show();
    }
}
