/*
 * Builds the upload record for one ANR and cleans up its files afterwards. generateANRInfo gives
 * the record a random id, the activity history and summary data taken from the process error's
 * short message. It then lists three kinds of file in order: the newest trace file under
 * /data/anr, the user log if one is set, and a new log holding the error's long message.
 * clearFiles later deletes the listed files but keeps the system trace file.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ANRInfo extends ReportInfo {

    public static ANRInfo generateANRInfo(ActivityManager.ProcessErrorStateInfo processError) {
        ANRInfo anrInfo = new ANRInfo();

        anrInfo.crashId = UUID.randomUUID().toString();
        anrInfo.history = ActivityHistory.INSTANCE.getHistory();
        anrInfo.nyyData = ReportUtils.getNyyData(anrInfo.crashId, "ANR_CRASH"
                , System.currentTimeMillis(), processError.shortMsg, 0);

        anrInfo.fileList = new ArrayList<>();

        // Added first, before any other file, so the system trace always sits at index 0 of
        // fileList.
        anrInfo.fileList.add(getLastAnrFile());

        String extLogFileName = CrashReport.getUserLogFile();
        // An empty name means no user log is set, so nothing is added for it.
        if (extLogFileName.length() > 0) {
            anrInfo.fileList.add(extLogFileName);
        }

        anrInfo.fileList.add(generateErrorStateLogFile(anrInfo.crashId, processError));

        return anrInfo;
    }

    public static String generateErrorStateLogFile(String crashId, ActivityManager.ProcessErrorStateInfo processError) {
        // The name is a plain concatenation, so a dump directory "d/" and the id "x" give
        // "d/x.log".
        String errorFileName = ReportUtils.getDumpDirectory() + crashId + ".log";
        File errorFile = new File(errorFileName);
        try {
            if (!errorFile.exists()) {
                errorFile.createNewFile();
            }
            // A stream opened without append truncates the file, so a log left from an earlier run
            // with the same id is overwritten.
            FileOutputStream outputStream = new FileOutputStream(errorFile);
            try {
                outputStream.write(processError.longMsg.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is returned even if the write failed, so callers may list a file that is empty
        // or missing.
        return errorFileName;
    }

    private static String getLastAnrFile() {
        String anrFileName = "/data/anr/traces.txt";
        try {
            // listFiles gives null when the directory is missing or unreadable. Reading length
            // then throws, and the catch below falls back to the default path.
            File[] anrFiles = new File("/data/anr").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return !file.isDirectory() && file.getName().contains("trace");
                }
            });

            long lastTime = -1;
            for (int i = 0; i < anrFiles.length; i ++) {
                // The strict comparison keeps the first file found when two share a time. For
                // example, times 100 and 250 select the file stamped 250.
                if (anrFiles[i].lastModified() > lastTime) {
                    lastTime = anrFiles[i].lastModified();
                    anrFileName = anrFiles[i].getAbsolutePath();
                }
            }
        } catch (Exception e) {
            anrFileName = "/data/anr/traces.txt";
        }
        return anrFileName;
    }

    @Override
    public void clearFiles() {
        for (String fileName : fileList) {
            // Paths ending in "traces.txt", such as the default /data/anr/traces.txt, are skipped.
            // The user log and the generated .log file are deleted.
            if (fileName != null && !fileName.endsWith("traces.txt")) {
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

}
