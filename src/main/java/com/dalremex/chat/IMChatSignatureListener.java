package com.dalremex.chat;

import com.im.listener.IMListener;

import java.util.ArrayList;

//聊天签名监听
public interface IMChatSignatureListener extends IMListener
{
    /**
     * The server asks the app to sign a send: the app name, the addressees and the time.
     */
    void onGetAppSignature(String appName, ArrayList<String> accounts, long time);
}
