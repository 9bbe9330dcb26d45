package com.valrorio.meridian.maps;

import android.content.DialogInterface;

/**
 * The debug dialog's exit button; does nothing while controls.K is null.
 */
class DebugExitDialogListener implements DialogInterface.OnClickListener {
    final DebugModeClickListener2 owner;

    DebugExitDialogListener(DebugModeClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.controls.K != null) {
            owner.controls.K.a();
        }
    }
}
