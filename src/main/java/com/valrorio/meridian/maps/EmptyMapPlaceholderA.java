/*
 * Declares an empty package-private class with no members.
 */
package com.valrorio.meridian.maps;

class EmptyMapPlaceholderA {}
