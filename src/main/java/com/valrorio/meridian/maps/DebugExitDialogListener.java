package com.valrorio.meridian.maps;

import android.content.DialogInterface;

/**
 * The debug dialog's exit button; does nothing while controls.debugModeListener is null.
 */
class DebugExitDialogListener implements DialogInterface.OnClickListener {
    final DebugBadgeClickListener owner;

    DebugExitDialogListener(DebugBadgeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.controls.debugModeListener != null) {
            owner.controls.debugModeListener.onDebugModeExit();
        }
    }
}
