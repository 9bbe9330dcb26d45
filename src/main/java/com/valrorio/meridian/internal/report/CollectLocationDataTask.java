/*
 * Gathers the SDK's state for a report on a background thread into a Report.Meridian, and hands it
 * to a Listener on the main thread. It reads the shared Meridian instance, the map view, the
 * optional manager and provider, and the user's location on the map view. A progress message goes
 * out first through onProgressUpdate, and the result goes through onPostExecute.
 */
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.location.LocationProvider;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;
import com.valrorio.meridian.maps.MapView;

/**
 * Collects the SDK's facts for a problem report: its version and server, the shown map, the
 * location provider and whether the map listens to it, and the user's last location.
 */
public class CollectLocationDataTask extends AsyncTask<Void, String, Report.Meridian> {

    public interface Listener {
        void onProgress(String value);
        void onResult(Report.Meridian result);
    }

    private final MapView mapView;
    private final MeridianLocationManager locationManager;
    /**
     * May be null, in which case the provider fact is JSON null.
     */
    private final LocationProvider locationProvider;
    private final Listener listener;

    public CollectLocationDataTask(MapView mapView, MeridianLocationManager locationManager,
                                   LocationProvider locationProvider, Listener listener) {
        this.mapView = mapView;
        this.locationManager = locationManager;
        this.locationProvider = locationProvider;
        this.listener = listener;
    }

    @Override
    protected Report.Meridian doInBackground(Void... params) {
        publishProgress("Collecting location data...");
        Report.Meridian meridian = new Report.Meridian();
        meridian.put("sdk_version", Meridian.getShared().getSDKVersion());
        // String.valueOf turns a null into the text "null", so api and map are always strings,
        // unlike map_name, which becomes JSON null.
        meridian.put("api", String.valueOf(Meridian.getShared().getAPIBaseUri()));
        meridian.put("map", String.valueOf(mapView.getMapKey()));
        meridian.put("map_name", mapView.getMapInfo() == null ? null : mapView.getMapInfo().getName());
        meridian.put("provider", locationProvider == null ? null : locationProvider.getProviderType().name());
        // True only when a manager was given and it is listening now, since the manager's provider
        // is null while it does not listen.
        meridian.put("listening", locationManager != null && locationManager.getProvider() != null);
        MeridianLocation location = mapView.getUserLocation();
        // Without a user location, none of the location_ keys appear at all, rather than appearing
        // as null.
        if (location != null) {
            meridian.put("location_map", String.valueOf(location.getMapKey()));
            meridian.put("location_x", location.getPoint().x);
            meridian.put("location_y", location.getPoint().y);
            meridian.put("location_accuracy", location.getAccuracy());
            meridian.put("location_age_ms", location.getAgeMillis());
        }
        return meridian;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Report.Meridian result) {
        listener.onResult(result);
    }
}
