package com.im.base;

/**
 * Watches the decoded events of a module (see ImModuleBase.watch).
 */
public interface EventWatcher {
    void onEvent(ImEvent event);
}
