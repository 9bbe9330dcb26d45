/*
 * Handles a failed campaign reset by showing a short failure toast and restarting campaign
 * monitoring with the same editor key. Monitoring that the reset button stopped therefore resumes
 * even when the reset fails.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.requests.MeridianRequest;

class ResetErrorListener implements MeridianRequest.ErrorListener {
    final EditorKey editorKey;
    final View view;

    ResetErrorListener(EditorKey editorKey, View view) {
        this.editorKey = editorKey;
        this.view = view;
    }

    @Override
    public void onError(Throwable t) {
        Toast.makeText(this.view.getContext(), R.string.mr_debug_mode_reset_failed, Toast.LENGTH_SHORT).show();
        CampaignsService.startMonitoring(this.view.getContext(), editorKey);
    }
}
