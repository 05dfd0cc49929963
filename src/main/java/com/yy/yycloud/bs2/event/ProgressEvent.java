/*
 * Immutable pair of a transfer step and its byte count; toString prints both, so an event with
 * 1024 bytes renders as "<type>, bytesTransferred: 1024".
 */
package com.yy.yycloud.bs2.event;

/**
 * One step of a transfer and the bytes transferred when it happened.
 */
public class ProgressEvent {
    private final ProgressEventType eventType;
    private final long bytesTransferred;

    public ProgressEvent(ProgressEventType eventType, long bytesTransferred) {
        this.eventType = eventType;
        this.bytesTransferred = bytesTransferred;
    }

    public ProgressEventType getEventType() {
        return eventType;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    @Override
    public String toString() {
        return eventType + ", bytesTransferred: " + bytesTransferred;
    }
}
