/*
 * Receives chat-room replies and passes their fields to every registered ChatRoomOpListener. Each
 * public callback is tagged with a message id from 43050 to 43055 and takes one ResponseMessages
 * reply type. It then loops over the listener set and calls the matching listener method. The
 * single instance is built with the main Looper. The listener set is a CopyOnWriteArraySet, so
 * each loop walks a snapshot, and a listener may add or remove listeners during a callback.
 */
package com.dalremex.chatroom;

import android.os.Looper;

import com.im.listener.IMListener;
import com.im.mobile.YYHandler;
import com.im.net.message.ResponseMessages;

import java.util.concurrent.CopyOnWriteArraySet;

public class ChatRoomOpHandler extends YYHandler {
	public static ChatRoomOpHandler instance = null;
	/**
	 * Holds no duplicates, and adding a listener that is already present changes nothing.
	 */
	private CopyOnWriteArraySet<ChatRoomOpListener> listeners = new CopyOnWriteArraySet<ChatRoomOpListener>();
	
	public static ChatRoomOpHandler getInstance() {
		if (instance == null) {
			instance = new ChatRoomOpHandler(Looper.getMainLooper());
		}
		
		return instance;
	}
	
	private ChatRoomOpHandler(Looper looper) {
		super(looper);
	}
	
	public void addListener(IMListener listener) {
		// isInstance is false for null and for listeners of other IMListener types, so these are
		// ignored and the set never holds null.
		if (ChatRoomOpListener.class.isInstance(listener)) {
		    listeners.add((ChatRoomOpListener)listener);
		}
	}
	
	public void removeListener(IMListener listener) {
		if (ChatRoomOpListener.class.isInstance(listener)) {
		    listeners.remove((ChatRoomOpListener)listener);
		}
	}	

	@MessageHandler(message = 43050)
	public void onGetChatRoomOnlineUsersCount(ResponseMessages.GroupInfoReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
		    if (null != listener) {
		    	listener.onGetChatRoomOnlineUsersCount(aReply.groupType, aReply.groupId, aReply.onlineCount);
		    }
        }	
	}
	
	@MessageHandler(message = 43051)
	public void onJoinChatRoomRes(ResponseMessages.LoginReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
            if (null != listener) {
    	        // Forwards sessionTime as seq and roomType as type.
    	        listener.onJoinChatRoomRes(aReply.sessionTime,aReply.resultCode,aReply.resultString,aReply.roomType);
            }
        }
	}
	@MessageHandler(message = 43052)
	public void onGetChatRoomInfoRes(ResponseMessages.RoomInfoReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
            if (null != listener) {
    	        // maxMembers is passed as the listener's fifth argument, which is named state.
    	        listener.onGetChatRoomInfoRes(aReply.roomType, aReply.roomId, aReply.roomName, aReply.roomNotice, aReply.maxMembers);
            }
        }
	}
	@MessageHandler(message = 43053)
	public void onQuitChatRoomRes(ResponseMessages.HeartbeatReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
            if (null != listener) {
    	        listener.onQuitChatRoomRes(aReply.serverTime);
            }
        }
	}
	@MessageHandler(message = 43054)
	public void onQuitChatRoomRes(ResponseMessages.ListReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
            if (null != listener) {
    	        listener.onGetChatRoomMembersRes(aReply.roomId, aReply.total, aReply.count, aReply.items);
            }
        }
	}

	@MessageHandler(message = 43055)
	public void onChatRoomMemStateChange(ResponseMessages.ProfileReply aReply) {
		for (ChatRoomOpListener listener : listeners) {
            if (null != listener) {
    	        // aReply.account goes into the parameter named code.
    	        listener.onChatRoomMemStateChange(aReply.roomId, aReply.account, aReply.state);
            }
        }
	}
	
}
