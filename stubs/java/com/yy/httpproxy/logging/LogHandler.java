/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * the SDK's log sink, with Android log levels (2 verbose .. 6 error).
 */
package com.yy.httpproxy.logging;

public interface LogHandler {
    void log(int level, String message, Throwable e);
}
