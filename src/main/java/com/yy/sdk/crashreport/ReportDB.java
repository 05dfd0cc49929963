package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports waiting for upload, kept across runs: one file per report, named by its crash id, in a
 * folder of the app's files named after the store.
 */
public class ReportDB<T extends ReportInfo> {

    private static final String TAG = "ReportDB";

    private final File mDir;

    public ReportDB(Context context, String name) {
        mDir = new File(context.getFilesDir(), name);
        mDir.mkdirs();
    }

    @SuppressWarnings("unchecked")
    public synchronized List<T> getAll() {
        List<T> reports = new ArrayList<>();
        File[] files = mDir.listFiles();
        if (files == null) {
            return reports;
        }
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                reports.add((T) in.readObject());
            } catch (Exception e) {
                Log.e(TAG, "unreadable report " + file + ", dropped", e);
                file.delete();
            }
        }
        return reports;
    }

    public synchronized void add(T info) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, info.crashId)))) {
            out.writeObject(info);
        } catch (Exception e) {
            Log.e(TAG, "store report " + info.crashId + " failed", e);
        }
    }

    /**
     * Removes the report and the files it wrote.
     */
    public synchronized void delete(T info) {
        new File(mDir, info.crashId).delete();
        info.clearFiles();
    }
}
