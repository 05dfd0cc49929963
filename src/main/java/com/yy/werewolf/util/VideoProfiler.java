/*
 * Singleton enum wrapping one ElapsedLogger tagged "VideoProfiler": flush calls restart and log
 * forwards to it.
 */
package com.yy.werewolf.util;

public enum VideoProfiler {
    Instance;

    private ElapsedLogger profiler = new ElapsedLogger("VideoProfiler");

    public void flush() {
        profiler.restart();
    }

    public void log(String format, Object... args) {
        profiler.log(format, args);
    }
}
