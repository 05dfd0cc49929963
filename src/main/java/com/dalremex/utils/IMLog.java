/*
 * Formats log messages with the calling file and line, then sends them to a registered ILog sink,
 * or to android.util.Log when none is registered. Each severity has overloads for a format string
 * with arguments, a plain string and a throwable. The format overloads catch formatting errors and
 * print their stack trace instead of logging. The caller's location is read from a fixed depth of
 * the current thread's stack trace. The plain-string info overload also queues the message for a
 * file write on a single background thread, and stack-printing helpers filter frames by a settable
 * keyword.
 */
package com.dalremex.utils;

import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class IMLog {

    /**
     * Null until registerLogger is called; while it is null, output goes to android.util.Log.
     */
    private static ILog mLogger = null;
    private static long LEN_128K = 128 * 1024;
    private static long LEN_256K = 256 * 1024;
    /**
     * One worker thread runs file writes in submission order, so lines reach the file in the order
     * they were queued and callers do not block on I/O.
     */
    private static ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();
    private static String LOG_NAME = "imsdk.txt";
    /**
     * Default filter used by the printThreadStacks and printStackTraces overloads that take no
     * keyword. It is held atomically so it can be changed from any thread.
     */
    private static AtomicReference<String> mThreadStacksKeyword = new AtomicReference<String>("com.duowan.mobile");

    private static String tag() {
        return "imcloudsdk";
    }

    /**
     * Returns true, so the verbose and debug overloads log on every call.
     */
    private static boolean isDebuggable() {
        return true;
    }

    /**
     * The argument is cast to ILog, so any other type throws ClassCastException here; passing null
     * sends output back to android.util.Log.
     */
    public static void registerLogger(Object loggerInterface ) {
        mLogger = (ILog)loggerInterface;
    }

    /**
     * The format string is applied before the location lookup. An IllegalFormatException has its
     * stack trace printed, and the message is dropped.
     */
    public static void verbose(Object obj, String fmt, Object... args ) {
        if ( isDebuggable() ) {
            try {
                String textOfLog = String.format(fmt, args);
                int callerLineNumber = getCallerLineNumber();
                String filename = getCallerFilename();
                String text = msgForTextLog(obj, filename, callerLineNumber, textOfLog);
                if (mLogger != null) {
                    mLogger.verbose(tag(), text);
                } else {
                    Log.v(tag(), text);
                }
            } catch ( IllegalFormatException e ) {
                e.printStackTrace();
            }
        }
    }

    public static void verbose(Object obj, String str ) {
        if ( isDebuggable() ) {
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String text = msgForTextLog(obj, filename, callerLineNumber, str);
            if (mLogger != null) {
                mLogger.verbose(tag(), text);
            } else {
                Log.v(tag(), text);
            }
        }
    }

    public static void debug(Object obj, String fmt, Object... args ) {
        if ( isDebuggable() ) {
            try {
                String textOfLog = String.format(fmt, args);
                int callerLineNumber = getCallerLineNumber();
                String filename = getCallerFilename();
                String text = msgForTextLog(obj, filename, callerLineNumber, textOfLog);
                if (mLogger != null) {
                    mLogger.debug(tag(), text);
                } else {
                    Log.d(tag(), text);
                }
            } catch ( IllegalFormatException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the raw input string, not the decorated message, so the call can wrap an expression
     * inline.
     */
    public static String debug(Object obj, String str) {
        if (isDebuggable()) {
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String msg = msgForTextLog(obj, filename, callerLineNumber, str);
            if (mLogger != null) {
                mLogger.debug(tag(), msg);
            } else {
                Log.d(tag(), msg);
            }
        }
        return str;
    }

    /**
     * The message holds only the class, process, thread and location. ILog.debug takes no
     * throwable, so a registered sink does not receive t, while android.util.Log gets it as a
     * third argument.
     */
    public static void debug(Object obj, Throwable t) {
        if ( isDebuggable() ) {
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String methodName = getCallerMethodName();
            String msg = msgForException(obj, methodName, filename, callerLineNumber);
            if (mLogger != null) {
                mLogger.debug(tag(), msg);
            } else {
                Log.d(tag(), msg, t);
            }
        }
    }

    public static void info(Object obj, String fmt, Object... args ) {
        try {
            String textOfLog = String.format(fmt, args);
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String text = msgForTextLog(obj, filename, callerLineNumber, textOfLog);
            if (mLogger != null) {
                mLogger.info(tag(), text);
            } else {
                Log.i(tag(), text);
            }
        } catch ( IllegalFormatException e ) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only path that writes to the log file, and it does so only when no sink is
     * registered; the formatting info overload never writes there.
     */
    public static void info(Object obj, String str ) {
        int callerLineNumber = getCallerLineNumber();
        String filename = getCallerFilename();
        String msg = msgForTextLog(obj, filename, callerLineNumber, str);
        if (mLogger != null) {
            mLogger.info(tag(), msg);
        } else {
            Log.i(tag(), msg);
            logToFile(msg);
        }
    }

    /**
     * Catches any Exception, not only formatting errors; the formatting error overload does the
     * same.
     */
    public static void warn(Object obj, String fmt, Object... args ) {
        try {
            String textOfLog = String.format(fmt, args);
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String msg = msgForTextLog(obj, filename, callerLineNumber, textOfLog);
            if (mLogger != null) {
                mLogger.warn(tag(), msg);
            } else {
                Log.w(tag(), msg);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void warn(Object obj, String str ) {
        int callerLineNumber = getCallerLineNumber();
        String filename = getCallerFilename();
        String msg = msgForTextLog(obj, filename, callerLineNumber, str);

        if (mLogger != null) {
            mLogger.warn(tag(), msg);
        } else {
            Log.w(tag(), msg);
        }
    }

    public static void error(Object obj, String fmt, Object... args ) {
        try {
            String textOfLog = String.format(fmt, args);
            int callerLineNumber = getCallerLineNumber();
            String filename = getCallerFilename();
            String msg = msgForTextLog(obj, filename, callerLineNumber, textOfLog);
            if (mLogger != null) {
                // With no sink, a trailing Throwable argument is also passed to Log.e, but it
                // still counts as a format argument. For example, error(this, "failed %s", ex)
                // puts ex.toString() into the text and its stack into the log. A registered sink
                // gets only the text.
                mLogger.error(tag(), msg);
            } else if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
                // the last argument may carry the exception to log
                Throwable t = (Throwable) args[args.length - 1];
                Log.e(tag(), msg, t);
            } else {
                Log.e(tag(), msg);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void error(Object obj, String str) {
        int callerLineNumber = getCallerLineNumber();
        String filename = getCallerFilename();
        String msg = msgForTextLog(obj, filename, callerLineNumber, str);
        if (mLogger != null) {
            mLogger.error(tag(), msg);
        } else {
            Log.e(tag(), msg);
        }
    }

    /**
     * Unlike the debug throwable overload, this one passes t to the sink as well.
     */
    public static void error(Object obj, Throwable t) {
        int callerLineNumber = getCallerLineNumber();
        String filename = getCallerFilename();
        String methodName = getCallerMethodName();
        String msg = msgForException(obj, methodName, filename, callerLineNumber);
        if (mLogger != null) {
            mLogger.error(tag(), msg, t);
        } else {
            Log.e(tag(), msg, t);
        }
    }

    /**
     * A String context is used as the name itself, as IMLoginHandler does with onImWriteLog. Any
     * other object gives its simple class name, so obj must not be null.
     */
    private static String objClassName(Object obj) {
        String cls;
        if (obj instanceof String) {
            cls = (String) obj;
        } else {
            cls = obj.getClass().getSimpleName();
        }
        return cls;
    }

    public static String getFeedBackLogString() {
        return "FeedBackLogString";
    }

    private static void logToFile(final String logText) {
        writeToLog(logText);
    }

    /**
     * Runs on the single worker thread and is skipped when BasicFileUtils reports no external
     * storage. Write failures are logged to android.util.Log rather than thrown.
     */
    private static void writeToLog(final String logText) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(BasicFileUtils.externalStorageExist()) {
                    try {
                        LogToES.writeLogToFile(LogToES.getLogPath(), LOG_NAME, logText);
                    } catch (Throwable e) {
                        Log.e("IMLog","writeLogToFile fail, " + e);
                    }
                }
            }
        });
    }

    /**
     * Appends the throwable's full stack trace after the text and a newline, then queues the
     * result the same way as writeToLog.
     */
    private static void logToFile(final String text, Throwable e) {
        StringWriter sw = new StringWriter();
        sw.write(text); sw.write("\n");
        e.printStackTrace(new PrintWriter(sw));
        final String logText = sw.toString();
        writeToLog(logText);
    }

    /**
     * Builds text such as "Foo Exception occurs at (P:1234)(T:1) at run (Foo.java:42)" from the
     * context name, process id, thread id and caller location.
     */
    private static String msgForException(Object context, String methodName, String filename, int lineNo) {
        StringBuilder msg = new StringBuilder();
        msg.append(objClassName(context));
        msg.append(" Exception occurs at ");
        msg.append("(P:" + android.os.Process.myPid() + ")");
        msg.append("(T:" + Thread.currentThread().getId() + ")");
        msg.append(" at ").append(methodName).append(" (").append(filename).append(":"+lineNo).append(")");
        return msg.toString();
    }

    private static String msgForTextLog(Object context, String filename, int lineNo, String text) {
        StringBuilder msg = new StringBuilder();
        msg.append(text);
        boolean native_send = context instanceof String && ((String)context).equals("onImWriteLog");
        if(native_send)
            filename = "Native";
        if( !native_send ){
            msg.append(" [at(");
            msg.append(filename).append(":").append(lineNo).append(")]");
        }
        return msg.toString();
    }

    /**
     * Index 4 skips the frames of the stack capture, this helper and the public logging method,
     * which leaves that method's caller. Any extra call layer in between makes the report show the
     * intermediate method instead, which is why messages routed through printLog carry printLog's
     * own location.
     */
    private static int getCallerLineNumber() {
        return Thread.currentThread().getStackTrace()[4].getLineNumber();
    }

    private static String getCallerFilename() {
        return Thread.currentThread().getStackTrace()[4].getFileName();
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    public static void printThreadStacks() {
        printThreadStacks(tag(), getThreadStacksKeyword(), false, false);
    }

    public static void printThreadStacks(String tagInfo) {
        printThreadStacks(tagInfo, getThreadStacksKeyword(), false, false);
    }

    public static void printThreadStacks(String tagInfo, String keyword) {
        printThreadStacks(tagInfo, keyword, false, false);
    }

    /**
     * Captures the current thread's stack and prints the matching frames; printInfo chooses the
     * info level over debug.
     */
    public static void printThreadStacks(String tagInfo, String keyword, boolean wholePath,
                                         boolean printInfo) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        printStackTraces(stack, tagInfo, keyword, wholePath, printInfo);
    }

    public static void setThreadStacksKeyword(String keyword) {
        mThreadStacksKeyword.set(keyword);
    }

    public static String getThreadStacksKeyword() {
        return mThreadStacksKeyword.get();
    }

    public static void printStackTraces(StackTraceElement[] stack, String tag) {
        printStackTraces(stack, tag, getThreadStacksKeyword(), false, false);
    }

    /**
     * A frame is printed when wholePath is set or when its text contains a non-empty keyword. A
     * null or empty keyword with wholePath false prints only the two divider lines.
     */
    public static void printStackTraces(StackTraceElement[] stack, String tagInfo, String keyword,
                                        boolean wholePath, boolean printInfo) {
        printLog(tagInfo, "------------------------------------", printInfo);
        for (StackTraceElement ele : stack) {
            String val = ele.toString();
            if (wholePath || (!StringUtils.isNullOrEmpty(keyword) && val.indexOf(keyword) != -1)) {
                printLog(tagInfo, val, printInfo);
            }
        }
        printLog(tagInfo, "------------------------------------", printInfo);
    }

    private static void printLog(String tagInfo, String msg, boolean printInfo) {
        if (printInfo) {
            info(tagInfo, msg);
        } else {
            debug(tagInfo, msg);
        }
    }

    /**
     * Returns the full printed trace of t, including its causes, as one string.
     */
    public static String stackTraceOf(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Includes every frame of the current stack, among them the frames of the capture call and of
     * this method.
     */
    public static String threadStack() {
        StringWriter sw = new StringWriter();
        PrintWriter p = new PrintWriter(sw);
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement frame: stack) {
            p.println(frame.toString());
        }
        return sw.toString();
    }

    /**
     * Returns Main on the main looper's thread; on any other thread it returns the numeric thread
     * id as text.
     */
    public static String getThreadName() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == Looper.myLooper()) {
            return "Main";
        }
        return String.valueOf(Thread.currentThread().getId());
    }
}
