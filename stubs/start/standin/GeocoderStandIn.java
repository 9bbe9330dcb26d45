/*
 * Answers reverse geocoding from a local JSON file that it reads again on every call, not from a
 * platform backend. Unlike Geocoder, it always reports itself present, never checks that latitude
 * and longitude are in range, and always builds English addresses whatever the locale.
 */
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the platform's reverse geocoding service (a Robolectric shadow of Geocoder): it
 * answers from the places of stubs/data/engagement/places.json, each a box of latitudes and
 * longitudes with its country, region and locality.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> addresses = new ArrayList<>();
        try {
            JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/engagement/places.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < places.length() && addresses.size() < maxResults; i++) {
                JSONObject place = places.getJSONObject(i);
                if (latitude >= place.getDouble("south") && latitude <= place.getDouble("north")
                        && longitude >= place.getDouble("west") && longitude <= place.getDouble("east")) {
                    Address address = new Address(Locale.ENGLISH);
                    address.setCountryCode(place.getString("country"));
                    address.setAdminArea(place.getString("region"));
                    address.setLocality(place.getString("locality"));
                    addresses.add(address);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return addresses;
    }
}
