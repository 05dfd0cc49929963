/*
 * Timestamps log lines, buffers them in memory and appends them in batches to a text file from a
 * background thread. addLog prefixes each line with the current time and calls flush once the
 * buffer holds more than ten lines. flush hands the buffer to a LogWriter, whose constructor
 * copies it, starts that writer on a new thread and then empties the shared buffer. The target
 * directory is set in the constructor only when external storage is mounted, and setLogPath can
 * replace it. With no directory, a batch is dropped.
 */
package com.yy.android.sharesdk.log;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public enum LogImpl {

    INSTANCE;
    public static final String LOG_FOLDER = "/Pay/log";

    private static final int MAX_CACHE_SIZE = 10;

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private List<String> pendingLogs = new ArrayList<String>();

    private String logFileName = "log.txt";

    private LogWriter writeTask;

    private String logDir;

    LogImpl() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER;
        }

    }


    synchronized void addLog(String log) {
        String tmp = String.format("%s,%s", dateFormat.format(new Date()), log);
        pendingLogs.add(tmp);
        // The test is strictly greater-than, so the eleventh pending line triggers a write of all
        // eleven.
        if (pendingLogs.size() > MAX_CACHE_SIZE) {
            flush();
        }
    }

    synchronized void flush() {
        // The cast holds because pendingLogs is always the ArrayList created above. LogWriter
        // clones it before clear runs, so the thread writes its own copy.
        writeTask = new LogWriter((ArrayList<String>) pendingLogs);
        new Thread(writeTask).start();
        pendingLogs.clear();
    }

    /**
     * run reads logDir and logFileName when it executes, so this affects any batch whose writer
     * has not yet started.
     */
    void setLogPath(String path, String name) {
        logDir = path;
        logFileName = name;
    }

    class LogWriter implements Runnable {

        private ArrayList<String> logs;

        LogWriter(ArrayList<String> logs) {
            this.logs = (ArrayList<String>) logs.clone();
        }

        @Override
        public void run() {
            // With no mounted storage and no setLogPath call, logDir stays null and the batch is
            // discarded.
            if (TextUtils.isEmpty(logDir)) {
                logs.clear();
                return;
            }

            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File logFile = new File(logDir, logFileName);
            BufferedWriter writer = null;
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The second FileWriter argument opens the file in append mode, so each batch is
                // added after earlier ones.
                writer = new BufferedWriter(new FileWriter(logFile, true));
                for (String item : logs) {
                    writer.write(item);
                    writer.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            logs.clear();
        }
    }
}
