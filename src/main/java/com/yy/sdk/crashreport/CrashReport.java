package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.anr.ANRReport;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Crash report: records each uncaught exception (its stack, the activity history and the user's
 * log files), keeps the record until the server has stored it, uploads it within the size limit;
 * detects ANRs (startANRDetecting) and sends feedback with the logs (submitFeedback*).
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    /** How long a crashing thread waits for its report's upload before the process goes on to end. */
    private static final long CRASH_UPLOAD_WAIT_SECONDS = 15;

    /**
     * Told of each uncaught exception twice: with start set when it is caught, and with start
     * unset once its record is stored and sent.
     */
    public interface CrashCallback {
        void onCrash(String crashId, boolean start, Throwable error);
    }

    private static long sUploadFileLimitedSize = Long.MAX_VALUE;
    private static String sUserLogFile = "";
    private static List<String> sUserLogList = Collections.emptyList();
    private static CrashCallback sCrashCallback;
    private static ReportDB<ReportInfo> sCrashDB;
    private static Thread.UncaughtExceptionHandler sHandler;

    /**
     * Starts recording uncaught exceptions for the app appId in environment env, and sends the
     * records an earlier run left behind.
     */
    public static void init(Context context, String appId, String env) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ReportUtils.init(app, appId, env);
        ActivityHistory.INSTANCE.init(app);
        sCrashDB = new ReportDB<>(app, "CrashDB_" + appId);
        if (sHandler == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            sHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    try {
                        handleCrash(e);
                    } catch (Throwable ex) {
                        Log.e(TAG, "crash report failed", ex);
                    }
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(sHandler);
        }
        final ReportDB<ReportInfo> db = sCrashDB;
        for (final ReportInfo info : db.getAll()) {
            ReportUploader.uploadAsync(ReportUploader.UPLOAD_PATH, info, new ReportUploader.Callback() {
                @Override
                public void onResult(String url, boolean success, int status, String result) {
                    if (success) {
                        db.delete(info);
                    }
                }
            });
        }
    }

    private static void handleCrash(Throwable e) {
        String crashId = UUID.randomUUID().toString();
        Log.e(TAG, "crash " + crashId, e);
        notifyCallback(crashId, true, e);

        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String dumpFile = ReportUtils.getDumpDirectory() + crashId + ".txt";
        try (FileOutputStream out = new FileOutputStream(dumpFile)) {
            out.write(stack.toString().getBytes("UTF-8"));
        } catch (Exception ex) {
            Log.e(TAG, "write " + dumpFile + " failed", ex);
        }

        final ReportInfo info = newReport(crashId, "JAVA_CRASH", String.valueOf(e), 0);
        info.fileList.add(0, dumpFile);
        final ReportDB<ReportInfo> db = sCrashDB;
        db.add(info);
        // The process ends after this handler, so it waits for the upload (which may not run on
        // the main thread); a record not sent in time stays for the next init.
        final CountDownLatch uploaded = new CountDownLatch(1);
        ReportUploader.uploadAsync(ReportUploader.UPLOAD_PATH, info, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int status, String result) {
                Log.i(TAG, String.format("upload crash[id = %s] %s [status code = %s]", info.crashId,
                        success ? "success" : "failed", status));
                if (success) {
                    db.delete(info);
                }
                uploaded.countDown();
            }
        });
        try {
            uploaded.await(CRASH_UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Log.w(TAG, "crash upload wait interrupted");
        }
        notifyCallback(crashId, false, e);
    }

    private static void notifyCallback(String crashId, boolean start, Throwable e) {
        CrashCallback callback = sCrashCallback;
        if (callback != null) {
            try {
                callback.onCrash(crashId, start, e);
            } catch (Throwable ex) {
                Log.e(TAG, "crash callback failed", ex);
            }
        }
    }

    /**
     * A report with the history and the user's log files.
     */
    private static ReportInfo newReport(String id, String type, String message, int code) {
        ReportInfo info = new ReportInfo();
        info.crashId = id;
        info.history = ActivityHistory.INSTANCE.getHistory();
        info.nyyData = ReportUtils.getNyyData(id, type, System.currentTimeMillis(), message, code);
        info.fileList = new ArrayList<>();
        if (sUserLogFile.length() > 0) {
            info.fileList.add(sUserLogFile);
        }
        for (String path : sUserLogList) {
            // a list that names the user log file again (FeedbackUtil's does) sends it once
            if (!info.fileList.contains(path)) {
                info.fileList.add(path);
            }
        }
        return info;
    }

    /**
     * The most bytes of files one upload carries.
     */
    public static void setUploadFileLimitedSize(long size) {
        sUploadFileLimitedSize = size;
    }

    static long getUploadFileLimitedSize() {
        return sUploadFileLimitedSize;
    }

    public static void setUserLogFile(String path) {
        sUserLogFile = path != null ? path : "";
    }

    public static String getUserLogFile() {
        return sUserLogFile;
    }

    public static void setUserLogList(String... paths) {
        setUserLogList(Arrays.asList(paths));
    }

    public static void setUserLogList(List<String> paths) {
        sUserLogList = new ArrayList<>(paths);
    }

    public static void setAppVersion(String version) {
        ReportUtils.setAppVersion(version);
    }

    public static void setCrashCallback(CrashCallback callback) {
        sCrashCallback = callback;
    }

    public static void startANRDetecting(Context context) {
        new ANRReport(context.getApplicationContext() != null ? context.getApplicationContext() : context).start();
    }

    public static void submitFeedback(String content) {
        submitFeedbackWithImages(0, content);
    }

    public static void submitFeedback(int code, String content) {
        submitFeedbackWithImages(code, content);
    }

    /**
     * Sends the feedback with its images and the user's log files.
     */
    public static void submitFeedbackWithImages(int code, String content, String... images) {
        final ReportInfo info = newReport(UUID.randomUUID().toString(), "FEEDBACK", content, code);
        info.fileList.addAll(0, Arrays.asList(images));
        ReportUploader.uploadAsync(ReportUploader.FEEDBACK_PATH, info, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int status, String result) {
                Log.i(TAG, String.format("feedback[id = %s] %s [status code = %s]", info.crashId,
                        success ? "sent" : "failed", status));
            }
        });
    }
}
