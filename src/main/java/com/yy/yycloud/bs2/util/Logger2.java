/*
 * Makes one logger per class, tagged with the class's simple name, and forwards printf-style
 * messages to android.util.Log at debug, info, warn or error level.
 */
package com.yy.yycloud.bs2.util;

import android.util.Log;

/**
 * Logger of the BS2 SDK: printf-style messages to the Android log under the class's simple name.
 */
public class Logger2 {
    private final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(Class<?> cls) {
        return new Logger2(cls.getSimpleName());
    }

    private static String format(String fmt, Object... args) {
        // With no arguments the message goes out as written, so a literal "%" can't break
        // formatting; with arguments, a pattern that doesn't match them makes String.format throw.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public void debug(String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public void info(String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public void warn(String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public void error(String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }
}
