/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * told when the push connection comes up (with its uid and topics) and when it drops.
 */
package com.yy.httpproxy.callback;

import java.util.Set;

public interface PushConnectCallback {
    void onConnect(String uid, Set<String> subscription);

    void onDisconnect();
}
