package com.dalremex.chat;

import com.im.listener.IMCallBack;

//消息发送回调
public interface IMMessageSendCallBack extends IMCallBack
{
    /**
     * The sent message's id and the server's result for it.
     */
    void onSendMessageRes(long msgId, int result);
}
