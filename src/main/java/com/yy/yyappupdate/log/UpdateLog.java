/*
 * Sends each message to the host UpdateLogger, or, when none is set, to logcat and an in-memory
 * buffer. flush copies and clears the buffer under its lock, then appends the copy to update.log
 * on the executor. init must run first: with no directory or executor, flush clears the buffered
 * lines without writing them. close removes the host logger, so later messages go to logcat and
 * the buffer.
 */
package com.yy.yyappupdate.log;

import android.util.Log;

import com.yy.yyappupdate.task.TaskExecutor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The update SDK's log: lines go to the host's logger when one is given, else to update.log in
 * the log directory, written on the task executor when flushed.
 */
public class UpdateLog {
    private static final String TAG = "AppUpdate";

    private static String logDir;
    private static UpdateLogger logger;
    private static TaskExecutor executor;
    /**
     * Guarded by its own monitor because log and flush can run on different threads. Lines are
     * buffered only while no host logger is set.
     */
    private static final List<String> pending = new ArrayList<String>();

    public static void init(String dir, UpdateLogger updateLogger, TaskExecutor taskExecutor) {
        logDir = dir;
        logger = updateLogger;
        executor = taskExecutor;
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void flush() {
        final List<String> lines;
        synchronized (pending) {
            // Copying before clearing lets logging continue while the executor writes the copy.
            lines = new ArrayList<String>(pending);
            pending.clear();
        }
        if (lines.isEmpty() || logDir == null || executor == null) {
            return;
        }
        executor.executeTask(new Runnable() {
            @Override
            public void run() {
                write(lines);
            }
        });
    }

    public static void close() {
        logger = null;
    }

    private static void log(int priority, String message) {
        if (logger != null) {
            logger.log(priority, TAG, message);
            return;
        }
        Log.println(priority, TAG, message);
        synchronized (pending) {
            // Each buffered line starts with epoch milliseconds: the message "x" logged at 1000 ms
            // becomes "1000 x".
            pending.add(System.currentTimeMillis() + " " + message);
        }
    }

    private static void write(List<String> lines) {
        File dir = new File(logDir);
        // When the directory is missing and cannot be created, the lines are dropped without a log
        // entry.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            // The true argument opens the file in append mode, so each flush adds to update.log
            // instead of replacing it.
            writer = new FileWriter(new File(dir, "update.log"), true);
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.w(TAG, "log not written", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
