/*
 * Callback carrying a batch send's request id and result code.
 */
package com.dalremex.chat;

import com.im.listener.IMCallBack;

//批量发送回调
public interface IMMessageMultiSendCallBack extends IMCallBack
{
    void onMultiSendMessageRes(long requestId, int result);
}
