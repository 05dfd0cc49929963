package com.yy.werewolf.util.logging;

import com.yy.androidlib.util.logging.YYAppender;

/**
 * The app's log file appender: LogManager hands it to Logger, and IMLogger writes through it.
 */
public class LogAppender extends YYAppender {

    public LogAppender(String dir, LogOptions options) {
        super(dir, options);
    }
}
