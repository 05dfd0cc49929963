/*
 * Appends one line per call to a named file, creating the folder first; getLogPath gives the logs
 * folder under the SDK root.
 */
package com.dalremex.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends IM log lines to a file on external storage.
 */
public class LogToES {
    private LogToES() {
    }

    public static String getLogPath() {
        return BasicFileUtils.getRootDir() + "logs";
    }

    /**
     * Synchronized so callers in this process do not interleave lines; the append-mode writer is
     * closed even when a write fails.
     */
    public static synchronized void writeLogToFile(String dir, String fileName, String text) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileWriter out = new FileWriter(new File(folder, fileName), true);
        try {
            out.write(text);
            out.write('\n');
        } finally {
            out.close();
        }
    }
}
