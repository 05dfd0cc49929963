/*
 * Static helpers send a message to android.util.Log at debug, info, warn or error priority,
 * formatting it first with String.format when arguments are given, and print only while
 * LoginConfig.INSTANCE reports logging enabled.
 */
package com.yy.android.independentlogin.log;

import android.util.Log;

import com.yy.android.independentlogin.LoginConfig;

public class LoginLog {
    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    private static void print(int priority, String tag, String msg, Object... args) {
        // With no arguments the message is printed as is, so a literal % needs no escaping;
        // formatting runs before the enabled check, even when nothing will be printed.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        if (LoginConfig.INSTANCE.isLogEnabled()) {
            Log.println(priority, tag, msg);
        }
    }


    public static void empty() {}
}
