/*
 * Callbacks that ChatRoomOpHandler calls, one for each chat-room reply it receives.
 * Implementations are registered through ChatRoomManager.addListener, and a listener that does not
 * implement this interface is ignored there.
 */
package com.dalremex.chatroom;

import com.im.listener.IMListener;

import java.util.ArrayList;

public interface ChatRoomOpListener extends IMListener {
	
    void onGetChatRoomOnlineUsersCount(int groupType, long groupId, int groupUserOnline);
	void onJoinChatRoomRes(long seq, String resultcode,String resultstring,int type);
	void onGetChatRoomInfoRes(int roomType, long roomId, String roomName, String aNotice, int state);
	void onQuitChatRoomRes(long timestamp);
	//获取会议成员信息列表
	void onGetChatRoomMembersRes(long roomId, int total, int count,
            ArrayList<String> list_);
	
	/*
	 *拨号成员信息变化 
	 */
	void onChatRoomMemStateChange(long roomId,String code,int state );
}
