/*
 * Stand-in for the outside com.yy.androidlib log appender (not served by any registry), written from its callers:
 * appends "time level/tag: message" lines to dir/logFileName, from logLevel up (verbose lines only when
 * honorVerbose is set).
 */
package com.yy.androidlib.util.logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YYAppender {

    public static class LogOptions {
        public String logFileName = "logs.txt";
        public int logLevel = Log.VERBOSE;
        public boolean honorVerbose = true;
    }

    private final File file;
    private final LogOptions options;

    public YYAppender(String dir, LogOptions options) {
        this.options = options;
        this.file = new File(dir, options.logFileName);
    }

    public synchronized void writeLog(Logger.Level level, Object tag, String message) {
        if (level.priority < options.logLevel || (level == Logger.Level.VERBOSE && !options.honorVerbose)) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + level.name().charAt(0) + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w("YYAppender", "cannot write " + file, e);
        }
    }
}
