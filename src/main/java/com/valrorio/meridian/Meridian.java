/*
 * Holds the SDK's settings in one eagerly created instance that every part reads through
 * getShared. Most values are plain fields with getters and setters, so each stays unset until the
 * host app sets it; a few tuning values are fixed constants. getRequestQueue builds and starts one
 * network queue on first use and returns that same queue afterwards.
 */
package com.valrorio.meridian;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.valrorio.meridian.location.LocationProvider;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

import java.util.Map;

/**
 * The SDK's settings, shared by every part of it. The host app points it at its servers before
 * using the SDK: the REST API, the live tags stream, and the editor token that authenticates it; and it sets where the user's
 * locations come from.
 */
public class Meridian {

    /**
     * Created when the class loads, so getShared never returns null.
     */
    private static final Meridian shared = new Meridian();

    /**
     * Null until the app sets it.
     */
    private Uri apiBaseUri;
    private Uri tagsBaseUri;
    private String editorToken;
    private Map<String, String> customHttpHeaders;
    private RequestQueue requestQueue;
    private LocationProvider locationProvider;
    /**
     * The floor list is used until the app picks another style.
     */
    private LevelPickerControl.PickerStyle pickerStyle = LevelPickerControl.PickerStyle.PICKER_FLOOR_LIST;

    public static Meridian getShared() {
        return shared;
    }

    public String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * @return the REST API's address, without a trailing slash.
     */
    public Uri getAPIBaseUri() {
        return apiBaseUri;
    }

    public void setAPIBaseUri(Uri apiBaseUri) {
        this.apiBaseUri = apiBaseUri;
    }

    public Uri getTagsBaseUri() {
        return tagsBaseUri;
    }

    public void setTagsBaseUri(Uri tagsBaseUri) {
        this.tagsBaseUri = tagsBaseUri;
    }

    public String getEditorToken() {
        return editorToken;
    }

    public void setEditorToken(String editorToken) {
        this.editorToken = editorToken;
    }

    /**
     * @return headers sent with every request, or null for none.
     */
    public Map<String, String> getCustomHttpHeaders() {
        return customHttpHeaders;
    }

    public void setCustomHttpHeaders(Map<String, String> customHttpHeaders) {
        this.customHttpHeaders = customHttpHeaders;
    }

    /**
     * @return where the user's locations come from, or null until the app sets a provider.
     */
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    /**
     * @return which level picker the map screen shows: the floor list of the shown building, or
     * the search picker over every building and floor.
     */
    public LevelPickerControl.PickerStyle getPickerStyle() {
        return pickerStyle;
    }

    public void setPickerStyle(LevelPickerControl.PickerStyle pickerStyle) {
        this.pickerStyle = pickerStyle;
    }

    /**
     * @return the number of buildings above which the search level picker lists buildings first.
     */
    public int getBuildingsThreshold() {
        // With this value, two or more buildings lie above the threshold.
        return 1;
    }

    /**
     * @return how far, in meters, a location may lie from the route and still be moved onto it.
     */
    public double getRouteSnapDistance() {
        // This is smaller than the reroute distance, so a location 7 meters off is not snapped
        // onto the route and does not yet cause a recalculation.
        return 5;
    }

    /**
     * @return how far, in meters, a location may stray from the route before it is recalculated.
     */
    public double getRerouteDistance() {
        return 10;
    }

    /**
     * @return the queue every request goes through; it answers on the main thread.
     */
    public synchronized RequestQueue getRequestQueue() {
        // The check runs inside the synchronized method, so callers on several threads share one
        // queue and it is started only once.
        if (requestQueue == null) {
            // There is no disk cache, and the network is a BasicNetwork over HurlStack, which
            // sends through HttpURLConnection.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
                @Override
                public <T> Request<T> add(Request<T> request) {
                    // The queue keeps no cache, so a request skips the cache stage, where a request
                    // for an address already asked for would wait on the first.
                    request.setShouldCache(false);
                    return super.add(request);
                }
            };
            // Started right after it is created, so requests added by any caller are dispatched.
            requestQueue.start();
        }
        return requestQueue;
    }
}
