/*
 * Holds the four parts of a problem report, which the collecting tasks and the app fill in through
 * the setters. toJSON turns them into one JSON object, putting each Facts object's JSONObject in
 * as it stands.
 */
package com.valrorio.meridian.internal.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A problem report: the user's comment, facts about the device and about the SDK's state, and the
 * SDK's recent log.
 */
public class Report {

    /**
     * Named facts, in the order they were found.
     */
    static class Facts {
        final JSONObject values = new JSONObject();

        void put(String name, Object value) {
            try {
                // org.json drops a key that is put with null, so a missing value is stored as
                // JSONObject.NULL to keep its key; a non-finite number such as NaN makes put
                // throw, and that is rethrown unchecked.
                values.put(name, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * The device, its settings and the app.
     */
    public static class Device extends Facts {
    }

    /**
     * The SDK: its settings, the shown map, and the location it has.
     */
    public static class Meridian extends Facts {
    }

    private String comment;
    private Device device;
    private Meridian meridian;
    private String log;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setMeridian(Meridian meridian) {
        this.meridian = meridian;
    }

    public void setLog(String log) {
        this.log = log;
    }

    JSONObject toJSON() throws JSONException {
        // An unset device or meridian becomes JSON null, but a null comment or log is dropped from
        // the object, since org.json removes keys put with null.
        return new JSONObject()
                .put("comment", comment)
                .put("device", device == null ? JSONObject.NULL : device.values)
                .put("meridian", meridian == null ? JSONObject.NULL : meridian.values)
                .put("log", log);
    }
}
