/*
 * Builds the campaigns GET for a location, paged. It passes every page's JSON on without parsing
 * it, so the page listener must pick the campaigns out itself.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONObject;

/**
 * Gets an app's beacon campaigns, page by page; each page is handed on as the server sends it,
 * the campaigns in its "results". With a campaign id, it gets that one campaign, as one page.
 */
public class CampaignInfoRequest extends MeridianJSONRequest<JSONObject> {

    private CampaignInfoRequest(EditorKey appKey, String campaignId, PageListener<JSONObject> listener, ErrorListener errorListener) {
        // With campaign id "c1" the path ends in /campaigns/c1; with none it ends in /campaigns.
        // The listener is used as the page listener either way, so even a single campaign arrives
        // through onResponse followed by onComplete.
        super("/api/locations/" + appKey.getId() + "/campaigns" + (campaignId == null ? "" : "/" + campaignId),
                null, listener, errorListener);
    }

    @Override
    protected JSONObject parse(JSONObject response) {
        // Returned unchanged, so the "next" key is still in what the listener gets.
        return response;
    }

    public static class Builder {
        private EditorKey appKey;
        private String campaignId;
        private PageListener<JSONObject> listener;
        private ErrorListener errorListener;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        public Builder setListener(PageListener<JSONObject> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public CampaignInfoRequest build() {
            return new CampaignInfoRequest(appKey, campaignId, listener, errorListener);
        }
    }
}
