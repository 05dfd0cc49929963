/*
 * Formats log messages and forwards them, with a level and tag, to the appender from LogManager,
 * falling back to Logger.error when no appender is set. Every level method funnels into writeLog.
 * writeLog applies String.format only when arguments are given and appends a stack trace when the
 * last argument is a Throwable. Any exception raised while formatting or writing is caught and
 * logged, so logging never throws to the caller.
 */
package com.yy.werewolf.util;

import android.text.TextUtils;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.util.logging.LogAppender;
import com.yy.werewolf.util.logging.LogManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * IMLogger
 * 通过 LogManager 提供的 LogAppender 写日志的自定义Logger
 */
public class IMLogger {
	public static void verbose(Object tag, String formatText, Object... args) {
		writeLog(Logger.Level.VERBOSE, tag, formatText, args);
	}

	private static void writeLog(Logger.Level logLevel, Object tag, String formatText, Object... args) {
		try {
			// With no args the text is used as is, so a literal % is harmless. With args, a bad
			// format throws and is caught below. Example: error(tag, "load %s failed", name, ex)
			// formats to "load <name> failed", ignores the extra ex, and then appends ex's stack
			// trace.
			String tmpLogMessage = (args == null || args.length == 0) ? formatText : String.format(formatText, args);

			// extract exception
			String logMessage = (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) ? appendStackTrace(tmpLogMessage, (Throwable) args[args.length - 1])
					: tmpLogMessage;
			// The appender is looked up on every call, so one installed later takes effect on the
			// next message.
			LogAppender appender = LogManager.getAppender();
            if (appender != null) {
                appender.writeLog(logLevel, tag, logMessage);
            } else {
                Logger.error("IMLogging", "IMLogger writeLog appender is null");
            }
		} catch (Exception e) {
			Logger.error("IMLogging", "IMLogger write log failed", e);
			e.printStackTrace();
		}
	}

	/**
	 * Produces the message, a newline, then the full printStackTrace output, causes included.
	 */
	private static String appendStackTrace(String logMessage, Throwable t) {
		StringWriter sw = new StringWriter();
		sw.write(logMessage);
		sw.write("\n");
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static void debug(Object tag, String formatText, Object... args) {
		writeLog(Logger.Level.DEBUG, tag, formatText, args);
	}

	public static void info(Object tag, String formatText, Object... args) {
		writeLog(Logger.Level.INFO, tag, formatText, args);
	}

	public static void warn(Object tag, String formatText, Object... args) {
		writeLog(Logger.Level.WARN, tag, formatText, args);
	}

	public static void error(Object tag, String formatText, Object... args) {
		writeLog(Logger.Level.ERROR, tag, formatText, args);
	}

	public static void logThrowable(Object tag, Throwable e) {
		// The trace is passed as the format text with no args, so String.format never runs on it
		// and any % signs are kept.
		writeLog(Logger.Level.ERROR, tag, stackTraceToString(e));
	}

	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	public static String currentStackTrace() {
		// Joins each frame's toString with newlines; the result is only returned, not logged.
		String joined = TextUtils.join("\n", Thread.currentThread().getStackTrace());
		return joined;
	}
}
