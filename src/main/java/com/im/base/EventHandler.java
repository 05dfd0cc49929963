package com.im.base;

/**
 * Decodes the packet bytes of one event type of a module.
 */
public interface EventHandler {
    void onEvent(int evtType, byte[] data);
}
