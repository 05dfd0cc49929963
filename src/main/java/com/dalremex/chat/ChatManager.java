/*
 * Handles outgoing chat operations. Messages, notification settings, batch signatures, read
 * receipts, sync requests, system-message pulls and media downloads are each turned into a packet
 * on the ImClient connection or an HttpManager download. Callbacks are stored in the shared
 * ChatMessageHandler, keyed by message id or by 0, so replies can be matched later. sendMessage
 * also records the message in ConversationManager before sending, which makes that manager a
 * precondition for sending. The singleton exists only while the configured module mask includes
 * CHAT.
 */
package com.dalremex.chat;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.http.HttpManager;
import com.im.http.UploadImCommon;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.HandlerManager;
import com.im.net.message.Packets;
import com.im.net.message.SyncReplies;
import com.im.outlet.IMModule;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.common.ImConst;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.BuddyManager;
import com.dalremex.contact.Contact;
import com.dalremex.utils.IMLog;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Set;

public class ChatManager {

	/**
	 * Created lazily under the class lock in getInstance and never cleared here, so the handler
	 * registration happens once per process.
	 */
	private static ChatManager instance = null;
	public static ChatManager getInstance()
	{
		synchronized (ChatManager.class) {
			// Bitwise test: the AND must reproduce every CHAT bit. When chat is disabled this
			// returns null on every call, so callers must null-check the result.
			if((ImConfig.getInstance().getModuleUse() & IMModule.IMModuleUse.CHAT) != IMModule.IMModuleUse.CHAT) {
				return null;
			}
			if(instance == null) {
				instance = new ChatManager();
				// Registration sits inside the creation branch so ChatMessageHandler is registered
				// exactly once, not on every getInstance call.
				HandlerManager.getInstance().registerHandler(ChatMessageHandler.getInstance());
			}
			return instance;
		}
	}
	
	private ChatManager() {

	}
	
	public void addListener(IMListener listener) {
		// Listeners live in ChatMessageHandler, not here, so they receive whatever that handler
		// dispatches.
		ChatMessageHandler.getInstance().addListener(listener);
	}
	
	public void removeListener(IMListener listener) {
		ChatMessageHandler.getInstance().removeListener(listener);
	}
	
	/**
	 * 添加消息，以便返回的时候做回调处理
	 * @param mid
	 */
	private void fetchMessages(long mid, IMCallBack cb) {
		// Stores cb under mid in ChatMessageHandler; sendMessage uses the message id, while
		// downloadMedia and pullSystemMessages use key 0.
		ChatMessageHandler.getInstance().addCallBack(mid, cb);
	}
	
	private void fetchLatestMessages(IMCallBack cb) {
		// Calls removeCallBack with key 0 and this cb; both callers follow it immediately with
		// fetchMessages(0, cb).
		ChatMessageHandler.getInstance().removeCallBack(0,cb);
	}
	 
	/**
	 * 发送消息
	 * @param chatMsg IIMessage
	 * @param from BuddyContact
	 * @param to Contact
	 */
	public boolean sendMessage(IIMessage chatMsg, BuddyContact from, Contact to, IMMessageSendCallBack callBack) {
		// A null message or recipient returns false before any callback is registered. Note that
		// from is not checked.
		if (chatMsg == null || to == null) {
			IMLog.info(ChatManager.this,"message or contact null");
			return false;
		}
		int toType = to.getType();
		// Recipients of type 6 are refused here, again before the callback is registered or any
		// conversation is touched.
		if (toType == 6) {
			IMLog.info(ChatManager.this,"can't send message to offical contact");
			return false;
		}
		/**
		 * 添加消息，以便返回的时候做回调处理
		 */
		fetchMessages(chatMsg.getMsgId(),callBack);
		/**
		 * 自己给自己发消息
		 */
		if (toType  == 0) {
			// Type 0 recipients are compared by id with the sender to detect a message sent to
			// oneself.
			String fromId = from.getId();
			String toId = to.getId();
			if (fromId != null && toId != null && fromId.equals(toId)) {
				// Instead of sending, builds a local reply with this message's id and type and
				// result 5, and dispatches it with code 42005 through HandlerManager. The method
				// then returns false, and no conversation or network traffic follows.
				SyncReplies.SyncInfoReply syncReply = new SyncReplies.SyncInfoReply();
				syncReply.result = 5;
				syncReply.msgId = chatMsg.getMsgId();
				syncReply.msgType = chatMsg.getMsgType();
				HandlerManager.getInstance().dispatchWithArgs(42005, syncReply);
				return false;
			}
			// A missing recipient id is only logged; execution still continues to the conversation
			// and send steps.
			if(toId == null) {
				IMLog.info(ChatManager.this,"ERROR!Message need to user!");
			}
		}
		
		// Finds an existing conversation by contact type and id; otherwise creates an active one,
		// and addConversation also queues it for the database.
		Conversation conversation = ConversationManager.getInstance().findConversation(to);
		if (conversation == null) {
			conversation =  new Conversation(to);
			conversation.setActive(true);  
			ConversationManager.getInstance().addConversation(conversation);
		}
		// The message is stored locally before sending, so it stays in the conversation even if
		// send fails below and false is returned.
		ConversationManager.getInstance().insertMessage(chatMsg, conversation);
		// While the buddy list (type 0) or group list (type 1) is not yet synced, the recipient is
		// added to BuddyManager only if it is absent, which avoids duplicates.
		if ((toType == 0 && !ImConfig.getInstance().isBuddyListSync()) || (toType == 1 && !ImConfig.getInstance().isGroupListSync())) {
			IMLog.info(ChatManager.this,"insert one contact,type:%d,contactId:%s",to.getType(),to.getId());
			if(BuddyManager.getInstance().findContact(to.getType(),to.getId()) == null) {
				BuddyManager.getInstance().addContact(to);
			}
		}
		// Only BufferOverflowException is turned into false; any other exception from send
		// propagates to the caller.
		try {
			chatMsg.send(from, to);
		} catch(BufferOverflowException bufe) {
			IMLog.info(ChatManager.this,"ERROR!Message too large!");
			return false;
		}
		
		// true means send returned without overflow, not that the server accepted the message.
		return true;
	}
	
	/**
	 * 设置用户消息提醒
	 * @param isRemind 是否提醒
	 * @param time 秒－时间
	 * @param timeSwitch 时间开关
	 * @param from BuddyContact
	 */
	public void setContactNotification(boolean isRemind,long time, int timeSwitch,BuddyContact from) {
		if (from == null) {
			return;
		}
		// Converts seconds to milliseconds in long arithmetic, for example time 30 becomes 30000.
		Packets.ConnectPacket packet = new Packets.ConnectPacket(isRemind, from.getId(), 1000L * time, timeSwitch);
		ImClient.getInstance().getConnection().sendRequest(packet);
		
	}
	
	/**
	 * 下载临时文件，图片和表情接口
	 * @param remotePath 远程文件路径
	 * @param mediaType 媒体类型
	 * @param callBack 回调对象 IMDownloadCallBack
	 */
	public void downloadMedia(String remotePath, ImConst.MediaType mediaType, IMDownloadCallBack callBack) {
		// The callback is re-keyed under 0, since a download has no message id to key on.
		fetchLatestMessages(callBack);
		fetchMessages(0,callBack);
		// Only these three media types start a download. Any other type sends nothing, but the
		// callback stays registered under key 0.
		switch (mediaType) {
		case SCREEN_SHOT:
			HttpManager.getInstance().downloadFile(remotePath, UploadImCommon.MediaType.SCREEN_SHOT);
			break;
		case SMILEY: 
			HttpManager.getInstance().downloadFile(remotePath, UploadImCommon.MediaType.SMILEY);
			break;
		case AUDIO:
			HttpManager.getInstance().downloadFile(remotePath, UploadImCommon.MediaType.AUDIO);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送多签
	 */
	public void sendMessageBatch(ArrayList<String> simples, byte[] signature, long outTime, 
			byte[] extra, int extraLen) {
		// Sends one AuthPacket per string, all sharing the same signature, timeout and extra
		// bytes. An empty list sends nothing; a null list throws NullPointerException.
		for (String s : simples) {
			Packets.AuthPacket packet = new Packets.AuthPacket(s, signature, outTime, extra, extraLen);
			ImClient.getInstance().getConnection().sendRequest(packet);
		}
	}
	
	/**
	 * 上传已读信息
	 */
	public void uploadReadInfo(Set<String> ids) {
		// The whole id set goes out in a single packet.
		Packets.TagListPacket tagListPacket = new Packets.TagListPacket(ids);
		ImClient.getInstance().getConnection().sendRequest(tagListPacket);
	}
	
	/**
	 * 同步
	 */
	public void requestSync(int synctype) {
		Packets.IdPacket idPacket = new Packets.IdPacket(synctype);
		ImClient.getInstance().getConnection().sendRequest(idPacket);
	}
	
	/**
	 * 拉取系统消息
	 */
	public void pullSystemMessages(long requestOffset, int count, int updateTime, IMPullSystemMsgCallback callBack) {
		// Same key-0 callback handling as downloadMedia.
		fetchLatestMessages(callBack);
		fetchMessages(0,callBack);
		// The leading 2 is fixed. The argument order here is count, offset, update time, not the
		// order of this method's parameters.
		Packets.AckPacket ackPacket = new Packets.AckPacket(2, count, requestOffset, updateTime);
		ImClient.getInstance().getConnection().sendRequest(ackPacket);
	}
}
