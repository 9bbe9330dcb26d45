package com.valrorio.meridian.internal.debug;

import android.view.View;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.requests.MeridianRequest;

/**
 * After a reset succeeds, it restarts the campaign monitoring that the reset button stopped
 * before the reset.
 */
class ResetSuccessListener implements MeridianRequest.Listener<Void> {
    final EditorKey editorKey;
    final View view;

    ResetSuccessListener(EditorKey editorKey, View view) {
        this.editorKey = editorKey;
        this.view = view;
    }

    @Override
    public void onResponse(Void response) {
        Toast.makeText(view.getContext(), R.string.mr_debug_mode_reset_succeeded, Toast.LENGTH_SHORT).show();
        CampaignsService.startMonitoring(view.getContext(), editorKey);
    }
}
