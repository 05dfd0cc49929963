package com.yy.sdk.crashreport;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends reports to the crash report server: a short notice (the nyy data alone) and the full
 * upload, a multipart form of the nyy data, the history and the report's files. The files together
 * stay within CrashReport's upload size limit: a file that does not fit is cut to its newest
 * (last) bytes, and files after the limit is used up are left out.
 */
public class ReportUploader {

    private static final String TAG = "CrashReportUploader";

    /** The report server; the system property standin.report (http://127.0.0.1:PORT) replaces it. */
    private static final String REPORT_HOST = "https://crash-report.example";
    static final String REPORT_PATH = "/crash/report";
    static final String UPLOAD_PATH = "/crash/upload";
    static final String FEEDBACK_PATH = "/feedback/upload";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public interface Callback {
        int EXCEPTION = -3; // 其他异常

        /**
         * success: the server answered 200 or 201; status: the HTTP status, or EXCEPTION.
         */
        void onResult(String url, boolean success, int status, String result);
    }

    public static void reportANR(final ReportInfo info, final Callback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(REPORT_PATH, RequestBody.create(JSON, info.nyyData), callback);
            }
        });
    }

    public static void uploadANR(ReportInfo info, Callback callback) {
        uploadAsync(UPLOAD_PATH, info, callback);
    }

    static void uploadAsync(final String path, final ReportInfo info, final Callback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upload(path, info, callback);
            }
        });
    }

    /**
     * Uploads on the calling thread (the executor's).
     */
    private static void upload(String path, ReportInfo info, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("crashId", info.crashId)
                .addFormDataPart("nyy", info.nyyData)
                .addFormDataPart("history", info.history != null ? info.history : "");
        long left = CrashReport.getUploadFileLimitedSize();
        if (info.fileList != null) {
            for (String fileName : info.fileList) {
                File file = fileName != null ? new File(fileName) : null;
                if (file == null || !file.isFile()) {
                    continue;
                }
                if (left <= 0) {
                    Log.w(TAG, "upload size limit reached, left out: " + fileName);
                    continue;
                }
                byte[] content;
                try {
                    content = readTail(file, left);
                } catch (Exception e) {
                    Log.e(TAG, "read " + fileName + " failed", e);
                    continue;
                }
                left -= content.length;
                body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET, content));
            }
        }
        send(path, body.build(), callback);
    }

    /**
     * The whole file, or its last max bytes when it is larger.
     */
    private static byte[] readTail(File file, long max) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            long size = Math.min(length, max);
            byte[] content = new byte[(int) size];
            in.seek(length - size);
            in.readFully(content);
            return content;
        }
    }

    private static void send(String path, RequestBody body, Callback callback) {
        String url = System.getProperty("standin.report", REPORT_HOST) + path;
        int status = Callback.EXCEPTION;
        String result = "";
        try {
            Response response = sClient.newCall(new Request.Builder().url(url).post(body).build()).execute();
            status = response.code();
            result = response.body().string();
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "post " + url + " failed", e);
        }
        if (callback != null) {
            callback.onResult(url, status == 200 || status == 201, status, result);
        }
    }
}
