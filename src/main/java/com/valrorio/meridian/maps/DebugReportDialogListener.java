package com.valrorio.meridian.maps;

import android.content.DialogInterface;

/**
 * The debug dialog's report button; shows what controls.b() returns.
 */
class DebugReportDialogListener implements DialogInterface.OnClickListener {
    final DebugModeClickListener2 owner;

    DebugReportDialogListener(DebugModeClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.controls.b().show();
    }
}
