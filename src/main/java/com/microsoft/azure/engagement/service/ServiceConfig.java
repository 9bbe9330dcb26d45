/*
 * An immutable set of settings passed from the agent to the service. Every field is final and set
 * once in the constructor, so an instance reads the same from any thread.
 */
package com.microsoft.azure.engagement.service;

/**
 * What the agent tells the service: its app, where its analytics go, where to look up the
 * country of the device's IP address, and whether to report the device's location.
 */
public class ServiceConfig {

    private final String appId;
    private final String endpoint;
    private final String countryLookupUrl;
    private final boolean locationReport;

    public ServiceConfig(String appId, String endpoint, String countryLookupUrl, boolean locationReport) {
        this.appId = appId;
        this.endpoint = endpoint;
        this.countryLookupUrl = countryLookupUrl;
        this.locationReport = locationReport;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * @return the address the analytics are posted to.
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * The address HttpClient asks for the country of the device's IP address.
     */
    public String getCountryLookupUrl() {
        return countryLookupUrl;
    }

    public boolean isLocationReportEnabled() {
        return locationReport;
    }
}
