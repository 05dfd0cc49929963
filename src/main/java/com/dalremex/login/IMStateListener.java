/*
 * Listener for pushed state changes, online-status answers and server time differences.
 */
package com.dalremex.login;

import com.im.listener.IMListener;

import java.util.Map;

//状态监听
public interface IMStateListener extends IMListener
{
    void onImGetSyncSrvTimeDiff(int timerDelta);

    void onImStateNotify(int state);

    void onImGetOnline(String uid, int state);

    void onImGetOnlineBatch(Map<String, Integer> omap);
}
