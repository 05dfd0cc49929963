/*
 * Sends chat-room requests to the server through ImClient's connection and hands listener
 * registration to ChatRoomOpHandler. Each request method builds one RequestMessages object from
 * its arguments, sends it and returns nothing; any reply arrives later through the listeners on
 * ChatRoomOpHandler. getInstance must succeed first, because creating the singleton is also what
 * registers that handler with HandlerManager.
 */
package com.dalremex.chatroom;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.listener.IMListener;
import com.im.mobile.HandlerManager;
import com.im.net.message.RequestMessages;
import com.im.outlet.IMModule;
import com.dalremex.common.AppSignature;

import java.util.ArrayList;

public class ChatRoomManager  {
	private static ChatRoomManager instance = null;
	public static ChatRoomManager getInstance() { //单例
		synchronized (ChatRoomManager.class){
			ChatRoomManager temp = null;
			// Masks the enabled-module flags with the CHATROOM bit. If that bit is clear, every
			// call returns null and nothing is registered, so callers must check for null.
			if ((ImConfig.getInstance().getEnabledModules() & IMModule.IMModuleUse.CHATROOM) != IMModule.IMModuleUse.CHATROOM) {
				return temp;
			}			
			
			if (instance == null) {
				instance = new ChatRoomManager();
				// Registration happens only when the singleton is first created, so the handler is
				// registered with HandlerManager once.
				HandlerManager.getInstance().registerHandler(ChatRoomOpHandler.getInstance());	
			}			
			return instance;
		}
	}
	private ChatRoomManager(){
		
	}

	public void addListener(IMListener listener) {	
		ChatRoomOpHandler.getInstance().addListener(listener);
	}
	
	public void removeListener(IMListener listener) {	
		ChatRoomOpHandler.getInstance().removeListener(listener);
	}

	public void cancelChatRoomRequest(long childpid)
	{
		// Sends a PingRequest that carries only childpid.
		RequestMessages.PingRequest aRequest = new RequestMessages.PingRequest(childpid);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);	
	}
	/**
	 * 获取聊天室由roomid
	 * @param roomId
	 */
	public void getChatRoomInfo(long roomId)
	{
		RequestMessages.AckRequest aRequest = new RequestMessages.AckRequest(roomId);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);
	}
	
	/**
	 * Nothing is sent here, so this call never leads to an online-count callback.
	 */
	public void getOnlineUsersCount(long groupId) {
		//不发送任何请求
	}
	
	public void quitChatRoom(long roomId) 
	{
		RequestMessages.HeartbeatRequest aRequest = new RequestMessages.HeartbeatRequest(roomId);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);
	}
	
	public void getChatRoomOnlineUsers(long roomId)
	{
		RequestMessages.CloseRequest aRequest = new RequestMessages.CloseRequest(roomId);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);
	}
	
	public void getChatRoomMembers(long roomId,int bRefresh,int nReqNum)
	{
		// bRefresh and nReqNum are passed to FileRangeRequest unchanged, with no range check.
		RequestMessages.FileRangeRequest aRequest = new RequestMessages.FileRangeRequest(roomId,bRefresh,nReqNum);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);
	}
	
	public void joinChatRoom(long childpid,AppSignature aSign,ArrayList<String> list_,String password)
	{
		// The signature bytes, timestamp and nonce are unpacked from aSign, so a null aSign throws
		// NullPointerException before anything is sent.
		RequestMessages.SendBlobRequest aRequest = new RequestMessages.SendBlobRequest(childpid, aSign.mAppSignature,aSign.mGenTs,aSign.mGenNonce,list_,password);
	    ImClient.getInstance().getConnection().sendRequest(aRequest);
	}	
}
