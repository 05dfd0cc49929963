package com.im.base;

/**
 * A protocol module: watchers of its events, requests out, engine events in.
 */
public interface ImModuleApi extends ImApi {
    void watch(EventWatcher watcher);

    void revoke(EventWatcher watcher);

    void sendRequest(ImRequest req);

    default void systemInit() {
    }
}
