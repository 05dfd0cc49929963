/*
 * Stand-in for the outside statistics SDK com.yy.hdreportsdk: a reporter's settings; a(boolean) switches its log.
 */
package com.yy.hdreportsdk.c;

public class c {
    private volatile boolean log;

    public void a(boolean log) {
        this.log = log;
    }

    public boolean isLogEnabled() {
        return log;
    }
}
