/*
 * Posts a campaign trigger and passes the server's JSON answer on unchanged to an unpaged
 * listener. The body is assembled in the builder by setTrigger and handed to the request at build.
 */
package com.valrorio.meridian.requests;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server to let a campaign fire, with the user data the app's receivers gave and how the
 * device met its beacons ("ENTER" or "EXIT"). The answer says whether it may ("valid") and
 * carries its notification ("title", "message", "custom_data").
 */
public class CampaignTriggerRequest extends MeridianJSONRequest<JSONObject> {

    private CampaignTriggerRequest(EditorKey appKey, String campaignId, JSONObject body,
                                   Listener<JSONObject> listener, ErrorListener errorListener) {
        super(Request.Method.POST, "/api/locations/" + appKey.getId() + "/campaigns/" + campaignId + "/trigger",
                body, listener, null, errorListener);
    }

    @Override
    protected JSONObject parse(JSONObject response) {
        return response;
    }

    public static class Builder {
        private EditorKey appKey;
        private String campaignId;
        /**
         * Made once per builder and passed as is to every request it builds. A request therefore
         * sends whatever this object holds when sendRequest runs.
         */
        private final JSONObject body = new JSONObject();
        private Listener<JSONObject> listener;
        private ErrorListener errorListener;

        public Builder setAppKey(EditorKey appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            this.campaignId = campaignId;
            return this;
        }

        /**
         * Calling it again replaces both keys. Without any call the body stays an empty object.
         */
        public Builder setTrigger(String trigger, Map<String, String> userData) throws JSONException {
            body.put("trigger", trigger);
            // A null map becomes JSON null, so the server still gets a "user_data" key; otherwise
            // the map's entries become a JSON object.
            body.put("user_data", userData == null ? JSONObject.NULL : new JSONObject(userData));
            return this;
        }

        public Builder setListener(Listener<JSONObject> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public CampaignTriggerRequest build() {
            return new CampaignTriggerRequest(appKey, campaignId, body, listener, errorListener);
        }
    }
}
