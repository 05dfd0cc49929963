/*
 * Sink contract that IMLog forwards decorated messages to, with one method per severity level.
 */
package com.dalremex.utils;

public interface ILog {
    void verbose(String tag, String msg);
    void debug(String tag, String msg);
    void info(String tag, String msg);
    void warn(String tag, String msg);
    void error(String tag, String msg);
    void error(String tag, String msg, Throwable e);
}
