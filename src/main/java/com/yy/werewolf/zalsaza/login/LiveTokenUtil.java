/*
 * Decodes URL-safe Base64 tokens to bytes, renders bytes as space-separated hex text, and hands a
 * decoded token to the YCMedia singleton as an update-token request.
 */
package com.yy.werewolf.zalsaza.login;

import android.util.Base64;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.yy.androidlib.util.logging.Logger;

class LiveTokenUtil {
    public static String hexOfBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.URL_SAFE);
        return toHex(data);
    }

    static String toHex(byte[] bytes) {
        String str = "";
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits plus a space, so {0x0a, -1} gives "0a ff
            // " with a trailing space, and an empty array gives "".
            str = String.format("%s%02x ", str, b);
        }
        return str;
    }

    public static void updateToken(String base64) {
        byte[] token = decodeBase64(base64);
        updateToken(token);
    }

    private static void updateToken(byte[] token) {
        Logger.info("LiveToken", "update token: %s", token);
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCUpdateToken(token));
    }

    private static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.URL_SAFE);
    }

}
