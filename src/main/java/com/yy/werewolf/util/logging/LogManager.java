/*
 * Sets up app-wide logging. init builds the log options and registers a LogAppender that writes
 * under a log folder on external storage. The remaining methods only build path strings, and
 * getAppender returns null until init has run.
 */
package com.yy.werewolf.util.logging;

import android.os.Environment;

import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.logging.YYAppender;

import java.io.File;

public class LogManager {

  private static final String APP_DIR = "com.yy.werewolf";

  private static final String LOG_FILE_NAME = "logs.txt";

  private static LogAppender appender;

  public static void init() {
    YYAppender.LogOptions logOptions = new YYAppender.LogOptions();
    logOptions.logFileName = LOG_FILE_NAME;
    logOptions.logLevel = android.util.Log.DEBUG;
    logOptions.honorVerbose = false;

    appender = new LogAppender(getLogDir(), logOptions);
    Logger.init(appender);
  }

  public static String getLogDir() {
    // For example, storage at /storage/emulated/0 gives /storage/emulated/0/com.yy.werewolf/log.
    return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR + File.separator + "log";
  }

  public static LogAppender getAppender() {
    return appender;
  }

  public static String getImLogDir() {
    return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR + File.separator + "log"
        + File.separator + "imLog";
  }

  public static String getLogFilePath() {
    return getLogDir() + File.separator + LOG_FILE_NAME;
  }
}
