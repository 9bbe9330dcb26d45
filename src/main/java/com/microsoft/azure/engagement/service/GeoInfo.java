/*
 * A plain holder for a device's country code, region and locality; only code in this package can
 * set the fields, and getValues hands all three out in a fixed order.
 */
package com.microsoft.azure.engagement.service;

/**
 * Where the device is, as far as a country, region and locality go.
 */
public class GeoInfo {

    private String countryCode;
    private String region;
    private String locality;

    public String getCountryCode() {
        return countryCode;
    }

    void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegion() {
        return region;
    }

    void setRegion(String region) {
        this.region = region;
    }

    public String getLocality() {
        return locality;
    }

    void setLocality(String locality) {
        this.locality = locality;
    }

    /**
     * @return the country code, region and locality, in that order; null where unknown.
     */
    String[] getValues() {
        // A new array on each call, so a caller may change it without touching this object.
        return new String[]{countryCode, region, locality};
    }
}
