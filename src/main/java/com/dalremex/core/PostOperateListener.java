/*
 * Receives a finished DbOperation when DbManager.handleMessage processes its reply.
 */
package com.dalremex.core;

public interface PostOperateListener {
    void onPostOperate(DbOperation op);
}
