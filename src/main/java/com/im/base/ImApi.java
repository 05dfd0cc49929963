package com.im.base;

/**
 * Receiver of the IM engine's events: module type, event type and the packet bytes.
 */
public interface ImApi {
    void onEvent(int modType, int evtType, byte[] data);
}
