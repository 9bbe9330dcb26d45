/*
 * Keeps one shared, fixed edition object, built with tags on, which code asks through getShared()
 * whether to show the optional tags feature.
 */
package com.valrorio.meridian.internal.util;

/**
 * The edition of the SDK this build is, which decides the optional features it shows. This build
 * carries the tags package, so its edition shows live tags.
 */
public final class Sku {

    private static final Sku shared = new Sku(true);

    private final boolean tags;

    private Sku(boolean tags) {
        this.tags = tags;
    }

    public static Sku getShared() {
        return shared;
    }

    public boolean showTags() {
        return tags;
    }
}
