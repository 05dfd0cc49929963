/*
 * Listener asked to supply a login signature for a named app.
 */
package com.dalremex.login;

import com.im.listener.IMListener;

//登录签名监听
public interface IMLoginSignatureListener extends IMListener
{
    void onAskLoginSignature(String appName);
}
