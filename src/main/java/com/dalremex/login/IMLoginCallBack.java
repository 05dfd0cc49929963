/*
 * Callback that receives the integer result of one login request.
 */
package com.dalremex.login;

import com.im.listener.IMCallBack;

//登录回调
public interface IMLoginCallBack extends IMCallBack
{
    void onLoginRes(int res);
}
