/*
 * Static logging front end that formats a message and prints it to logcat at the given priority.
 * For priorities above DEBUG it also passes "tag,message" to the LogImpl file buffer. flush forces
 * the buffered lines to be written.
 */
package com.yy.android.sharesdk.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {

    /**
     * Logs at DEBUG, which printLog excludes from the file, so these lines only reach logcat.
     */
    public static void verbose(String tag, String format, Object... args) {
        printLog(Log.DEBUG, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        printLog(Log.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        printLog(Log.WARN, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        printLog(Log.ERROR, tag, format, args);
    }

    private static void printLog(int priority, String tag, String format, Object... args) {
        // Formatting applies only when args are given, so a message containing '%' and passed with
        // no args is printed unchanged.
        if (args.length > 0) {
            format = String.format(format, args);
        }

        if (TextUtils.isEmpty(format)) {
            format = "";
        }

        Log.println(priority, tag, format);
        if (priority > Log.DEBUG) {
            LogImpl.INSTANCE.addLog(String.format("%s,%s", tag, format));
        }
    }

    public static void flush() {
        LogImpl.INSTANCE.flush();
    }
}
