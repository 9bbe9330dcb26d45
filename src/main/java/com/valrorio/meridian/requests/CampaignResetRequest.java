/*
 * Sends a POST reset for one campaign or for all of a location's campaigns. It reports only
 * success or failure, since parse always gives null.
 */
package com.valrorio.meridian.requests;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONObject;

/**
 * Asks the server to forget that a campaign of an app fired, or, without a campaign id, that any
 * of them did.
 */
public class CampaignResetRequest extends MeridianJSONRequest<Void> {

    private CampaignResetRequest(EditorKey appKey, String campaignId, Listener<Void> listener, ErrorListener errorListener) {
        // For campaign "c1" the path ends in /campaigns/c1/reset; for none it ends in
        // /campaigns/reset. An empty JSON object is sent as the body, and the listener is the
        // unpaged one.
        super(Request.Method.POST, "/api/locations/" + appKey.getId() + "/campaigns/"
                + (campaignId == null ? "" : campaignId + "/") + "reset", new JSONObject(), listener, null, errorListener);
    }

    @Override
    protected Void parse(JSONObject response) {
        // The answer's content is dropped, and the listener is called with null.
        return null;
    }

    public static class Builder {
        private EditorKey appKey;
        private String campaignId;
        private Listener<Void> listener;
        private ErrorListener errorListener;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        public Builder setListener(Listener<Void> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /**
         * appKey must be set, since the constructor reads its id.
         */
        public CampaignResetRequest build() {
            return new CampaignResetRequest(appKey, campaignId, listener, errorListener);
        }
    }
}
