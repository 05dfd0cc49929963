/*
 * Keeps a crash counter in a four-byte file under the app's files directory, named after
 * AppInfoUtil.getLastUpdateTime, so each distinct update time gets its own file and count.
 * initCrashRecordAsync reads the stored count into memory, resetting the file to 0 if its length
 * is wrong. incrementCrashCount writes that in-memory count plus one, and only while recording is
 * set. isCrashLooping answers from the in-memory count or the device blacklist, so the read must
 * run first for either of the others to reflect the file.
 */
package com.yy.werewolf.zalsaza.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.rx.RxUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CrashRecorder {

    private static final String TAG = "MediaCrashRecord";
    /**
     * 崩溃次数达到3次则认为进入崩溃循环
     */
    private static final int CRASH_THRESHOLD = 3;
    /**
     * Byte length of one int written by RandomAccessFile.writeInt; the file is read only when its
     * length equals this exactly.
     */
    private static final int INT_LEN = 4;
    // Upper-case device models that are always treated as crash looping
    private static final List<String> modelBlacklist = new ArrayList<String>() {};
    /**
     * Cached result of the blacklist check: once true it stays true, while false causes a re-check
     * on every call.
     */
    private static boolean blacklisted = false;

    private final Context context;

    /**
     * Count last read from the file; it stays 0 until updateCrashRecord succeeds, and
     * incrementCrashCount does not change it.
     */
    private int crashCount;

    private boolean recording;

    public CrashRecorder(Context context) {
        this.context = context;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * 非主线程调用
     */
    public void initCrashRecordAsync() {
        // The OnSubscribe body runs on the subscribing thread, because observeOn moves only
        // notifications, so the file read happens synchronously on the caller's thread. Any error
        // is logged and swallowed, and the looping result is dropped.
        Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    updateCrashRecord();
                } catch (Throwable e) {
                    Log.e(TAG, "initCrashRecord failed.", e);
                }
            }

        }).observeOn(Schedulers.io())
                .subscribe(RxUtils.createSubscriber(TAG));
    }

    private boolean updateCrashRecord() {
        boolean isLooping = false;
        try {
            final File file = getCrashRecordFile();
            final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            try {
                int crashCount = 0;
                // A 4-byte file holding 2 yields crashCount 2, which is not looping. Any other
                // length, such as 0 for a file just created, is reset to 4 bytes holding 0, which
                // gives a count of 0.
                if (file.length() == INT_LEN) {
                    crashCount = randomAccessFile.readInt();
                    Log.v(TAG, "file length == INT_LEN, crashCount: " + crashCount);
                } else {
                    Log.v(TAG, "file length != INT_LEN, len: " + file.length());
                    randomAccessFile.setLength(INT_LEN);
                    randomAccessFile.writeInt(0);
                }
                this.crashCount = crashCount;
                // With the threshold of 3, a stored 3 or more counts as looping.
                isLooping = crashCount >= CRASH_THRESHOLD;
            } finally {
                randomAccessFile.close();
            }
        } catch (Throwable e) {
            // On failure the in-memory crashCount keeps its previous value.
            Log.e(TAG, "updateCrashRecord failed.", e);
        }
        return isLooping;
    }

    @NonNull
    private File getCrashRecordFile() throws IOException {
        final File crashDir = new File(context.getFilesDir(), "crash");
        // mkdirs is attempted only when the directory is missing; failure aborts with IOException,
        // which the callers catch.
        if (!crashDir.exists() && !crashDir.mkdirs()) {
            throw new IOException("can not create crash dir: " + crashDir);
        }
        final long lastUpdateTime = AppInfoUtil.getLastUpdateTime(context);
        final File file = new File(crashDir, String.valueOf(lastUpdateTime));
        Log.v(TAG, "CrashRecord file: " + file);
        if (!file.exists()) {
            try {
                // A failed creation is only logged or ignored; opening the file later in "rw" mode
                // creates it if it is still absent.
                boolean result = file.createNewFile();
                if (!result) {
                    Logger.error(TAG, "Create CrashRecord failed, file: " + file);
                }
            } catch (Throwable e) {
                //ignore
            }
        }
        return file;
    }

    public void incrementCrashCount() {
        if (recording) {
            try {
                final File file = getCrashRecordFile();
                final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                // The length is forced to 4 bytes before writing, so the file always holds exactly
                // one int afterwards.
                randomAccessFile.setLength(INT_LEN);
                try {
                    // The value comes from the in-memory count, not a fresh read: a loaded 2
                    // writes 3, and the next initCrashRecordAsync then sees 3 and reports looping.
                    // Repeated calls before a new read write the same value.
                    randomAccessFile.writeInt(crashCount + 1);
                } finally {
                    randomAccessFile.close();
                }
            } catch (Throwable e) {
                Logger.error(TAG, "updateCrashRecord failed.", e);
            }
        }
    }

    public boolean isCrashLooping() {
        return isBlacklistedDevice() || crashCount >= CRASH_THRESHOLD;
    }


    private static boolean isBlacklistedDevice() {
        if (!blacklisted) {
            try {
                Logger.info(TAG, String.format("DEVICE: %s, PRODUCT: %s, MANUFACTURER: %s, MODEL: %s", Build.DEVICE, Build.PRODUCT, Build.MANUFACTURER, Build.MODEL));
                // The model is upper-cased before matching; an exception here, for example a null
                // Build.MODEL, marks the device as blacklisted.
                blacklisted = modelBlacklist.indexOf(Build.MODEL.toUpperCase()) >= 0;
            } catch (Exception e) {
                blacklisted = true;
            }
        }
        return blacklisted;
    }
}
