/*
 * Declares an empty package-private class with no declared fields or methods.
 */
package com.valrorio.meridian.locationsharing;

class EmptyStubA {}
