package com.im.base;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide ids: request ids that match a reply to its callback, and message ids.
 */
public class RequestIds {
    private static final AtomicInteger REQUEST_ID = new AtomicInteger(0);
    private static final AtomicLong MESSAGE_ID = new AtomicLong(System.currentTimeMillis());

    private RequestIds() {
    }

    public static int nextRequestId() {
        return REQUEST_ID.incrementAndGet();
    }

    public static int next() {
        return nextRequestId();
    }

    public static long nextId() {
        return MESSAGE_ID.incrementAndGet();
    }
}
