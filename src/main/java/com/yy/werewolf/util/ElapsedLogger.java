/*
 * Writes Logger entries whose prefix shows the milliseconds since the previous entry and since the
 * start, both read from SystemClock.elapsedRealtime so changes to the wall clock do not affect
 * them. The constructor and restart set both time marks to now. Every level method goes through
 * logWithElapsed, which builds the prefix, hands the message to dispatch and then moves the last
 * mark forward.
 */
package com.yy.werewolf.util;

import android.os.SystemClock;

import com.yy.androidlib.util.logging.Logger;

import java.util.Locale;

/**
 * 带有计时功能的LOG输出。
 *
 * 每条日志前带有距上一条的耗时和距开始的耗时：
 *
 * <code>
 *  +距上一条 = 距开始 内容
 * </code>
 *
 */
public class ElapsedLogger {

    /**
     * Both marks are elapsedRealtime milliseconds; the two differences in each prefix are taken
     * from them.
     */
    private long startTime = 0;
    private long lastTime = 0;
    private String tag;

    /**
     * 会重置开始时间。
     */
    public ElapsedLogger(String tag) {
        this.tag = tag;
        startTime = lastTime = SystemClock.elapsedRealtime();
    }

    /**
     * 重置开始计时。
     */
    public void restart() {
        startTime = lastTime = SystemClock.elapsedRealtime();

        // This divider marks the reset in the output and is logged directly, so it carries no
        // elapsed prefix.
        Logger.info(tag, "---------------------------------");
    }

    public void log(String format, Object... args) {
        info(format, args);
    }

    public void info(String format, Object... args) {
        logWithElapsed(Logger.Level.INFO, format, args);
    }

    protected void logWithElapsed(Logger.Level level, String format, Object... args) {
        String prefix;
        long now = SystemClock.elapsedRealtime();
        long elapsedSinceLast = now - lastTime;
        long elapsedSinceStart = now - startTime;

        // Each number is left-justified to at least four characters. Example: a start at 0 ms, a
        // previous entry at 1000 ms and now at 1250 ms give " +250  = 1250 ". Wider values simply
        // make the prefix longer.
        prefix = String.format(Locale.getDefault(), " +%-4d = %-4d ", elapsedSinceLast, elapsedSinceStart);
        // The prefix holds only digits, spaces, '+' and '=', so joining it to the format string
        // adds no format specifiers, and args still line up with the caller's placeholders.
        dispatch(level, tag, prefix + format, args);
        // The mark moves only after the entry is dispatched, so the next entry measures from this
        // one.
        lastTime = now;
    }

    /**
     * The varargs carry the format arguments from logWithElapsed. ERROR, and any level without its
     * own case, goes to Logger.error.
     */
    protected void dispatch(Logger.Level level, String tag, String msg, Object... exception) {
        switch (level) {
            case VERBOSE:
                Logger.verbose(tag, msg, exception);
                break;
            case DEBUG:
                Logger.debug(tag, msg, exception);
                break;
            case INFO:
                Logger.info(tag, msg, exception);
                break;
            case WARN:
                Logger.warn(tag, msg, exception);
                break;
            default:
                Logger.error(tag, msg, exception);
        }
    }

    public void verbose(String format, Object... args) {
        logWithElapsed(Logger.Level.VERBOSE, format, args);
    }

    public void debug(String format, Object... args) {
        logWithElapsed(Logger.Level.DEBUG, format, args);
    }

    public void warn(String format, Object... args) {
        logWithElapsed(Logger.Level.WARN, format, args);
    }

    public void error(String format, Object... args) {
        logWithElapsed(Logger.Level.ERROR, format, args);
    }
}
