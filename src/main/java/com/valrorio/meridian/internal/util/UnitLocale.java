/*
 * Picks feet or meters from the country of the default locale, and converts a distance in meters
 * into that unit.
 */
package com.valrorio.meridian.internal.util;

import java.util.Locale;

/**
 * The measuring system of the default locale: the United States, Liberia and Myanmar measure in
 * feet, the rest of the world in meters.
 */
public enum UnitLocale {
    Imperial, Metric;

    private static final double FEET_PER_METER = 3.28084;

    public static UnitLocale getDefault() {
        String country = Locale.getDefault().getCountry();
        if ("US".equals(country) || "LR".equals(country) || "MM".equals(country)) {
            return Imperial;
        }
        return Metric;
    }

    /**
     * @return the distance in meters for a metric locale, in feet otherwise.
     */
    public static double metersToDefaultDistanceMeasure(float meters) {
        // The locale is read on every call; in the United States, 10 m gives 32.8084 ft.
        return getDefault() == Metric ? meters : meters * FEET_PER_METER;
    }
}
