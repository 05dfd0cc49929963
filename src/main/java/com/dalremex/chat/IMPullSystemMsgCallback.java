/*
 * Receives the result of a system-message pull: its call id, a status code and the message list.
 */
package com.dalremex.chat;

import com.im.listener.IMCallBack;
import com.dalremex.chat.message.IMSystemMessage;

import java.util.ArrayList;

public abstract interface IMPullSystemMsgCallback extends IMCallBack
{
  public void onPullSystemMsgRes(long callId, int status, ArrayList<IMSystemMessage> msgList);
}
