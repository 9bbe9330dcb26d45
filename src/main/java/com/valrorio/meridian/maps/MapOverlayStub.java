package com.valrorio.meridian.maps;

/**
 * Declares an empty package-private class with no state or behaviour.
 */
class MapOverlayStub {
}
