/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valrorio.meridian.maprender;

class MapRenderPlaceholder {
}
