/*
 * Sends feedback through CrashReport with log files attached. Each send method runs attachLogs on
 * an AsyncTask background thread, which registers the file paths with CrashReport.setUserLogList.
 * The submit call then runs in onPostExecute on the main thread, after the paths are set. LogFile
 * turns a directory and file name into the path of an existing log and, when that log is small, of
 * its newest .bak backup.
 */
package com.yy.werewolf.util.feedback;

import android.os.AsyncTask;

import com.dalremex.utils.FP;
import com.yy.androidlib.util.logging.Logger;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.werewolf.config.Config;
import com.yy.werewolf.util.logging.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 附带日志文件提交反馈
 */
public class FeedbackUtil {


    private static final String TAG = "Feedback";

    public static void sendFeedback(final int code, final String content) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                attachLogs();
                return null;
            }

            protected void onPostExecute(Void result) {
                CrashReport.submitFeedback(code, content);
            }
        }.execute();
    }

    private static void attachLogs() {
        // Both subdirectories sit under LogManager.getLogDir().
        String zalsazaLogDir = LogManager.getLogDir() + File.separator + "zalsaza";
        String imLogDir = LogManager.getLogDir() + File.separator + "imLog";
        // These five candidates fix the order of paths in the submitted list.
        List<LogFile> logFiles = Arrays.asList(
                new LogFile(LogManager.getLogDir(), "logs.txt"),
                new LogFile(zalsazaLogDir, "ycmedia-app.txt"),
                new LogFile(zalsazaLogDir, "ycmediaSdk-trans.txt"),
                new LogFile(zalsazaLogDir, String.format("yysdk-%d.txt", 1252595621)),
                new LogFile(imLogDir, "imLogs.txt")
        );
        List<String> logs = new ArrayList<>();

        // The first pass adds every current log that exists and the second adds backups, so all
        // current logs come before any backup.
        for (LogFile logFile : logFiles) {
            String path = logFile.getPathIfExists();
            if (path != null) {
                logs.add(path);
            }
        }

        for (LogFile logFile : logFiles) {
            String path = logFile.getBackupPathIfLarge();
            if (path != null) {
                logs.add(path);
            }
        }

        // The list is set even when it is empty.
        CrashReport.setUserLogList(logs);
    }

    public static void sendFeedbackMessage(final String message) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                attachLogs();
                return null;
            }

            protected void onPostExecute(Void result) {
                CrashReport.submitFeedback(message);
            }
        }.execute();
    }

    public static void sendFeedbackWithImages(final int code, final String description, final String... images) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                attachLogs();
                return null;
            }

            protected void onPostExecute(Void result) {
                CrashReport.submitFeedbackWithImages(code, description, images);
            }
        }.execute();
    }

    static class LogFile {

        private final String directory;
        private final String fileName;

        /**
         * 3 * 1024 * 1024 + 1024 = 3146752 bytes, i.e. 3 MB plus 1 KB.
         */
        private static final long maxSize = 3 * 1024 * 1024 + 1024;

        LogFile(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }

        /**
         * Returns null when the file is absent.
         */
        public String getPathIfExists() {
            File file = new File(directory, fileName);
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        }

        // 当前日志未超过上限时，另附最新的备份日志
        public String getBackupPathIfLarge() {
            File file = new File(directory, fileName);
            // A missing file has length 0 and so still falls under the limit, so its backup is
            // looked up. Example in the official environment: a 1 MB log is below 1573376 bytes
            // and gets its backup attached, while a 2 MB log does not.
            if (file.length() < sizeLimit()) {
                return findLatestBackup();
            } else {
                return null;
            }
        }

        private long sizeLimit() {
            // Non-official environments use the full 3146752 bytes; the official environment uses
            // 1573376.
            if (!Config.INSTANCE.isOfficialEnv()) {
                return maxSize;
            } else { // 公网环境的日志上限减半
                return maxSize / 2;
            }
        }

        private String findLatestBackup() {
            File dir = new File(directory);
            if (!dir.exists() || !dir.isDirectory()) {
                return null;
            }
            File[] fileList = dir.listFiles();
            Logger.info(TAG, "file list size: %d", FP.size(fileList));
            // A null listing, e.g. on an I/O error, yields no backup.
            if (fileList == null) {
                return null;
            }
            File backup = null;
            for (File file : fileList) {
                // A backup matches when its name starts with the log's file name and ends with
                // ".bak", e.g. "logs.txt.1.bak" for "logs.txt".
                if (file.getName().startsWith(fileName) && file.getName().endsWith(".bak")) {
                    Logger.info(TAG, "find match file: %s, lastModified: %d", file.getName(), file.lastModified());
                    if (backup == null) {
                        backup = file;
                        Logger.info(TAG, "update latest backup: %s, lastModified: %d", file.getName(), file.lastModified());
                    } else {
                        // Only a strictly newer file replaces the current pick, so on equal times
                        // the one listed first is kept, and listFiles gives no fixed order.
                        if (backup.lastModified() < file.lastModified()) {
                            backup = file;
                            Logger.info(TAG, "update latest backup: %s, lastModified: %d", file.getName(), file.lastModified());
                        }
                    }
                }
            }

            return backup != null ? backup.getAbsolutePath() : null;
        }
    }
}
