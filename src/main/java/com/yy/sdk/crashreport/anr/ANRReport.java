/*
 * Ties ANR detection to storage and upload. Each detected ANR becomes an ANRInfo that is saved to
 * a per-app ReportDB before any network call. The record is then reported and uploaded separately,
 * and it is deleted from the DB only after an upload succeeds. start() first retries every stored
 * record and only then begins detection.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.ReportDB;
import com.yy.sdk.crashreport.ReportUploader;
import com.yy.sdk.crashreport.ReportUtils;

public class ANRReport {

    private final static String TAG = "ANRReport";

    private final ANRDetector mANRDetector;

    private final ReportDB<ANRInfo> mANRDB;

    public ANRReport(Context context) {
        // The database name carries the app id, so each app id keeps its own stored ANRs.
        String anrDbName = "ANRDB_" + ReportUtils.getAppId();
        mANRDB = new ReportDB<>(context, anrDbName);

        // The listener is how detection reaches reportANR; the detector itself holds no reference
        // to the DB.
        mANRDetector = new ANRDetector(context, new ANRDetector.ANRListener() {
            @Override
            public void onANRDetected(ActivityManager.ProcessErrorStateInfo processError) {
                reportANR(processError);
            }
        });
    }

    public void start() {
        Log.i(TAG, "upload all ANRs");
        // Records left over from a failed or interrupted upload are resent here before new ANRs
        // can be detected.
        for (ANRInfo anrInfo : mANRDB.getAll()) {
            uploadANR(anrInfo);
        }
        mANRDetector.start();
    }

    private void uploadANR(final ANRInfo anrInfo) {
        ReportUploader.uploadANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int code, String result) {
                Log.i(TAG, String.format("upload anr[id = %s] %s [status code = %s, ret = %s]",
                        anrInfo.crashId, success ? "success" : "failed", code, result));
                // A record is removed only when the call succeeds with status 200 or 201. Any
                // other outcome leaves it in the DB for the next start().
                if (success) {
                    if (code == 201 || code == 200) {
                        // 上传成功并删除数据
                        mANRDB.delete(anrInfo);
                    }
                }
            }
        });
    }

    private void reportANR(final ActivityManager.ProcessErrorStateInfo processError) {
        final ANRInfo anrInfo = ANRInfo.generateANRInfo(processError);
        // Saving before the network calls means the record survives a failed upload or a process
        // exit.
        mANRDB.add(anrInfo);

        ReportUploader.reportANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int code, String result) {
                Log.i(TAG, String.format("anr report[id = %s] report %s [status code = %s, ret = %s]",
                        anrInfo.crashId, success ? "success" : "failed", code, result));
                // 继续监听
                mANRDetector.start();
            }
        });

        uploadANR(anrInfo);
    }


}
