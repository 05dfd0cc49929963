/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * receives each push the connection delivers.
 */
package com.yy.httpproxy.callback;

public interface PushCallback {
    void onPush(String data);
}
