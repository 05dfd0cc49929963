/*
 * Callback notified when the push answering a logout request arrives.
 */
package com.dalremex.login;

import com.im.listener.IMCallBack;

//注销回调
public interface IMLogoutCallBack extends IMCallBack
{
    void onIMLogout();
}
