package com.valrorio.meridian.search;

/**
 * What a search listener is handed; the managed code reads it.
 */
public class DirectionsStartSearchResponse {
}
