/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.dalremex.utils;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
