/*
 * String helpers; isNullOrEmpty treats null and a zero-length sequence alike.
 */
package com.valrorio.meridian.internal.util;

public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
