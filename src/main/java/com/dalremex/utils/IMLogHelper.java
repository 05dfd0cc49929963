package com.dalremex.utils;

/**
 * Formatted IM log lines without a caller object; they go to IMLog under the "ImModule" tag.
 */
public class IMLogHelper {
    private static final String TAG = "ImModule";

    private IMLogHelper() {
    }

    public static void info(String fmt, Object... args) {
        IMLog.info(TAG, fmt, args);
    }

    public static void error(String fmt, Object... args) {
        IMLog.error(TAG, fmt, args);
    }
}
