/*
 * Callback contract for incoming messages, with one method per delivery case: single messages
 * arrive with their sender and group or room context, while system notices, fetched history and
 * offline batches arrive as lists; implementers must supply every method, since the interface
 * declares no defaults.
 */
package com.dalremex.chat;

import com.im.listener.IMListener;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.ContactGroup;
import com.dalremex.contact.GroupDetail;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMSystemMessage;

import java.util.ArrayList;

public abstract interface IMMessageRecvListener extends IMListener
{
  public void onRecvPrivateMessage(IMMessage2 message, BuddyContact sender);

  public void onRecvGroupMessage(IMMessage2 message, GroupDetail group, BuddyContact sender);

  /**
   * Unlike the group callback, no sender contact is supplied here.
   */
  public void onRecvDiscussGroupMessage(IMMessage2 message, GroupDetail group);

  public void onRecvChatRoomMessage(IMMessage2 message, ContactGroup chatRoom, BuddyContact sender);

  public void onRecvSystemMessage(ArrayList<IMSystemMessage> messages);

  public void onRecvSystemBroadcastMessage(IMSystemMessage message);

  public void onGetRemoteHistoryPrivateMessages(ArrayList<IMMessage2> messages, BuddyContact buddy);

  public void onRecvPrivateOfflineMessage(ArrayList<IMMessage2> messages, BuddyContact buddy, int count);
}
