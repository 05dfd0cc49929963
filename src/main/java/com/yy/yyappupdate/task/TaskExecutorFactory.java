/*
 * Builds a new TaskExecutor on each call, and each one has its own single-thread executor and
 * main-thread handler.
 */
package com.yy.yyappupdate.task;

public class TaskExecutorFactory {
    public static TaskExecutor create() {
        return new TaskExecutor();
    }
}
