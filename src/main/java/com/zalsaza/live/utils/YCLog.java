/*
 * Writes every message under one fixed Android log tag and puts the caller's tag at the front of
 * the text. tag() turns the caller into that prefix, and format() fills in the message's arguments
 * before the chosen Log level is written.
 */
package com.zalsaza.live.utils;

import android.util.Log;

/**
 * Log of the media SDK: the tag is the simple class name of the caller object (or the string it
 * is given), the message a String.format pattern.
 */
public class YCLog {
    private static final String TAG = "ZalsaZaLive";

    /**
     * A null caller gives the fixed tag, and a String is used as it is. A Class gives its simple
     * name, and any other object gives the simple name of its class.
     */
    private static String tag(Object caller) {
        if (caller == null) {
            return TAG;
        }
        if (caller instanceof String) {
            return (String) caller;
        }
        if (caller instanceof Class) {
            return ((Class<?>) caller).getSimpleName();
        }
        return caller.getClass().getSimpleName();
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message skips String.format, so a literal % in it is kept.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void info(Object caller, String msg, Object... args) {
        Log.i(TAG, tag(caller) + ": " + format(msg, args));
    }

    public static void debug(Object caller, String msg, Object... args) {
        Log.d(TAG, tag(caller) + ": " + format(msg, args));
    }

    public static void warn(Object caller, String msg, Object... args) {
        Log.w(TAG, tag(caller) + ": " + format(msg, args));
    }

    public static void error(Object caller, String msg, Object... args) {
        Log.e(TAG, tag(caller) + ": " + format(msg, args));
    }

    public static void error(Object caller, Throwable t) {
        // Passing t as well makes Log append its stack trace.
        Log.e(TAG, tag(caller) + ": " + t, t);
    }
}
