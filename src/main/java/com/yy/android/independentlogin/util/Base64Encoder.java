package com.yy.android.independentlogin.util;

import android.util.Base64;

/**
 * Base64 of the login protocol (3DES blobs, avatars): standard alphabet, no line breaks.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
