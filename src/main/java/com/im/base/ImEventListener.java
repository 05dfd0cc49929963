package com.im.base;

/**
 * An ImApi that the proto manager registers with the engine for its own events.
 */
public interface ImEventListener extends ImApi {
}
