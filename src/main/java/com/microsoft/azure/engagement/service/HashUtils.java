/*
 * Turns an array of strings into a hexadecimal SHA-256 key, so the same strings in the same order
 * always give the same key.
 */
package com.microsoft.azure.engagement.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys for values, to tell whether they changed.
 */
final class HashUtils {

    private HashUtils() {
    }

    /**
     * @return the SHA-256 of the values, each followed by a NUL ("" for null), in hexadecimal.
     */
    static String hash(String[] values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String value : values) {
                digest.update((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
                // The NUL after each value keeps boundaries apart: {"ab", "c"} hashes "ab\0c\0"
                // but {"a", "bc"} hashes "a\0bc\0".
                digest.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints each byte as two unsigned digits, 0x0a as "0a" and (byte) -1 as
                // "ff", so every key has 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
