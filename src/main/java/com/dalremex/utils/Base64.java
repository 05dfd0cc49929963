package com.dalremex.utils;

/**
 * Standard Base64 (with padding, no line breaks).
 */
public class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
