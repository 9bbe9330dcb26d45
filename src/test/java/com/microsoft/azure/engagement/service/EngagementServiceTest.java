/*
 * Drives EngagementService under Robolectric against a local analytics server and a shadowed
 * geocoder. Each test creates services, binds them, and configures them with the server's report
 * and lookup URLs. The tests then wait on the main looper until the expected reports arrive. setUp
 * supplies a Wi-Fi network and an empty carrier country, and each test changes these to steer how
 * the service describes its network and its location.
 */
package com.microsoft.azure.engagement.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valrorio.meridian.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.AnalyticsServer;
import standin.GeocoderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
public class EngagementServiceTest {

    /**
     * Also the context whose system services are shadowed, so the changes made here are the ones
     * the service sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test, so the report and lookup counts start at zero; stopServer
        // stops it after each test.
        server = new AnalyticsServer(new File("stubs/data/engagement/countries.json"));
        // Connected Wi-Fi with an empty subtype name. The first test relies on this to see no
        // "networkSubtype" key.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", ""));
        // An empty carrier country means the service has to look up its country;
        // looksUpTheCountry... sets "fr" to avoid that.
        carrierCountry("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A connected network, named as the platform names them. */
    private static NetworkInfo network(int type, String typeName, String subtypeName) {
        // NetworkInfo has no public setters for its names, so the private fields are written by
        // reflection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    private void carrierCountry(String iso) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
    }

    private EngagementService create() {
        // Runs onCreate only; no bind happens, so the caller chooses whether and how to bind.
        return Robolectric.buildService(EngagementService.class).create().get();
    }

    /** Binds as the agent does, and configures the binder with the stand-in's addresses. */
    private ServiceBinder bindAndConfigure(EngagementService service, String lookupUrl) {
        ServiceBinder binder = (ServiceBinder) service.onBind(new Intent(app, EngagementService.class));
        // Until configure, the service has no URLs to report to. A null lookup URL is passed by
        // tests that expect no country lookup.
        binder.configure(new ServiceConfig("demo-app", server.getReportsUrl(), lookupUrl, false));
        return binder;
    }

    @Test
    public void stopsItselfWithoutABindWithinThirtySeconds() {
        EngagementService unbound = create();
        EngagementService bound = create();
        ServiceBinder binder = (ServiceBinder) bound.onBind(new Intent(app, EngagementService.class));
        // Advancing the main looper by 30 s fires the idle timeout. Only the service that has
        // never been bound stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(unbound).isStoppedBySelf());
        assertFalse(shadowOf(bound).isStoppedBySelf());

        Bundle device = binder.getDeviceInfo();
        assertEquals("4.3.1", device.getString("serviceVersion"));
        // The screen size reads "<a>x<b>", and the test expects a no larger than b.
        String[] size = device.getString("screenSize").split("x");
        assertTrue(Integer.parseInt(size[0]) <= Integer.parseInt(size[1]));
        assertEquals("WIFI", binder.getNetworkInfo().getString("networkType"));
        // The empty subtype name from setUp leaves the key out entirely, rather than storing an
        // empty string.
        assertFalse(binder.getNetworkInfo().containsKey("networkSubtype"));
        binder.close();
        // Closing the last binder makes the bound service stop itself too.
        assertTrue(shadowOf(bound).isStoppedBySelf());
    }

    @Test
    public void looksUpTheCountryOnlyWithoutACarrierCountry() throws Exception {
        ServiceBinder binder = bindAndConfigure(create(), server.getLookupUrl());
        // The lookup runs off the main thread, so the test polls until its result is posted.
        Await.until(() -> binder.getIpLocation() != null);
        assertEquals("NL", binder.getIpLocation().getCountryCode());
        assertEquals(1, server.getLookups());

        ServiceBinder unresolved = bindAndConfigure(create(), server.getLookupUrl() + "?ip=10.9.9.9");
        Await.until(() -> server.getLookups() == 2);
        // The server counts the lookup before the answer arrives. The short sleep and idle let any
        // answer land before the null check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(unresolved.getIpLocation());

        // With a carrier country set, the third service reports it and makes no lookup. The count
        // stays at 2 even after the server holds four reports in all.
        carrierCountry("fr");
        ServiceBinder carrier = bindAndConfigure(create(), server.getLookupUrl());
        Await.until(() -> server.getReportTypes().size() == 4);
        assertEquals(2, server.getLookups());
        assertEquals("fr", carrier.getNetworkInfo().getString("carrierCountry"));
        assertNull(carrier.getIpLocation());
    }

    @Test
    public void switchFromWifiToMobileIsANewConnection() throws Exception {
        // A null lookup URL keeps lookups out of this test.
        ServiceBinder binder = bindAndConfigure(create(), null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE");
        // The broadcast carries the new network. The service must read it from the extra, since
        // the shadowed manager still reports Wi-Fi.
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile);
        app.sendBroadcast(change);
        Await.until(() -> server.getReportTypes().size() == 3);
        // The session report comes first. The switch adds a connection report and then a network
        // report, so the network report is at index 2.
        assertEquals(List.of("session", "connection", "network"), server.getReportTypes());
        JSONObject network = server.getReports().get(2).getJSONObject("data");
        assertEquals("MOBILE", network.getString("networkType"));
        assertEquals("LTE", network.getString("networkSubtype"));
        assertEquals("MOBILE", binder.getNetworkInfo().getString("networkType"));

        // The same network again is no change.
        app.sendBroadcast(change);
        // The repeated broadcast is handled on the main looper. The sleep gives any report time to
        // reach the server before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(3, server.getReportTypes().size());
    }

    /**
     * A network-provider fix; the time is set so that later fixes are newer.
     */
    private static Location near(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void locationReportsFollowTheConfigurationAndARepeatedGeocodeIsReportedOnce() throws Exception {
        // Without the coarse-location permission, the last known location below would not be
        // offered to the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, near(52.37, 4.89, 1000));
        EngagementService service = create();
        ServiceBinder binder = (ServiceBinder) service.onBind(new Intent(app, EngagementService.class));
        // Unlike the other tests, the last argument is true here, and location reports follow.
        binder.configure(new ServiceConfig("demo-app", server.getReportsUrl(), null, true));
        Await.until(() -> binder.getLocation() != null);
        assertEquals("Amsterdam", binder.getLocation().getLocality());

        // Later fixes in the same place change nothing; one in another does.
        for (int i = 2; i <= 3; i++) {
            // Fixes at 52.372 and 52.373, with times 2000 and 3000 and start ids 2 and 3, lie near
            // the first fix. Each is given time to be handled before the next one.
            service.onStartCommand(new Intent("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED")
                    .putExtra("location", near(52.37 + i * 0.001, 4.89, 1000L * i)), 0, i);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A far fix at time 4000 is geocoded to a new locality.
        service.onStartCommand(new Intent("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED")
                .putExtra("location", near(48.85, 2.35, 4000)), 0, 4);
        Await.until(() -> "Paris".equals(binder.getLocation().getLocality()));
        Await.until(() -> server.getReportTypes().size() == 3);
        // One location report for Amsterdam and one for Paris. The two nearby fixes added none.
        assertEquals(List.of("session", "location", "location"), server.getReportTypes());
    }

    @Test
    public void aCrashIsSentOnlyWithItsStackTraceAndAloneEndsNoSession() throws Exception {
        EngagementService service = create();
        Intent crash = new Intent(app, EngagementService.class)
                .putExtra("com.microsoft.azure.engagement.intent.extra.CRASH_TYPE", "java.lang.IllegalStateException");
        service.onStartCommand(crash, 0, 1);
        // A copy of the first crash intent that adds the stack trace. Only this one is expected to
        // become a report.
        service.onStartCommand(new Intent(crash)
                .putExtra("com.microsoft.azure.engagement.intent.extra.CRASH_STACK_TRACE", "at Map.show(Map.java:12)"), 0, 2);
        // The crash arrives before any bind, when the service has no report URL yet, and it is
        // still sent ahead of the session report.
        bindAndConfigure(service, null);
        Await.until(() -> server.getReportTypes().contains("session"));
        assertEquals(List.of("crash", "session"), server.getReportTypes());
        JSONObject crashReport = server.getReports().get(0);
        assertEquals("demo-app", crashReport.getString("appId"));
        // The stack trace travels in the report's data, and the app id sits at the report's top
        // level.
        assertEquals("at Map.show(Map.java:12)", crashReport.getJSONObject("data").getString("stackTrace"));
    }
}
