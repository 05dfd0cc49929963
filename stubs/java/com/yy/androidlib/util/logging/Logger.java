/*
 * Stand-in for the outside com.yy.androidlib Logger (not served by any registry), written from its callers:
 * formats the message (a trailing Throwable adds its stack trace), writes it to android.util.Log and, after
 * init, to the appender's log file.
 */
package com.yy.androidlib.util.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {

    public enum Level {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static volatile YYAppender appender;

    private Logger() {
    }

    public static void init(YYAppender logAppender) {
        appender = logAppender;
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(Level.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(Level.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(Level.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(Level.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(Level.ERROR, tag, format, args);
    }

    public static void error(Object tag, Throwable error) {
        log(Level.ERROR, tag, String.valueOf(error.getMessage()), error);
    }

    private static void log(Level level, Object tag, String format, Object... args) {
        String message = String.valueOf(format);
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (RuntimeException e) {
                // a message that is not a format string is logged as it stands
            }
            Object last = args[args.length - 1];
            if (last instanceof Throwable) {
                StringWriter trace = new StringWriter();
                ((Throwable) last).printStackTrace(new PrintWriter(trace));
                message = message + "\n" + trace;
            }
        }
        String name = String.valueOf(tag);
        Log.println(level.priority, name, message);
        YYAppender current = appender;
        if (current != null) {
            current.writeLog(level, name, message);
        }
    }
}
