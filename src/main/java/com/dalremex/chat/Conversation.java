package com.dalremex.chat;

import android.content.ContentValues;

import com.dalremex.chat.message.IIMessage;
import com.dalremex.contact.Contact;
import com.dalremex.core.DbManager;
import com.dalremex.core.DbOperation;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Messages for one contact, kept sorted by the messages' natural order: oldest at index 0, latest
 * at the end. messageIds mirrors messages so duplicate ids are rejected.
 */
public class Conversation implements Comparable {
	protected Contact contact = null;
	protected IIMessage latestMessage = null;
	protected int unreadCount = 0;
	protected String title = "";
	protected boolean isTop = false;
	protected boolean isDeleted = false;
	protected int notificationStatus;
	protected IIMessage firstMessage = null;
	protected boolean isActive = false;
	protected ArrayList<IIMessage> messages;
	private Set<Long> messageIds = null;
	@Override
	public int compareTo(Object another) {
		// Orders by latest message time, newest first; see compareByTime.
		Conversation temp = (Conversation)another;
		return compareByTime(temp);
	}
	
	public static class ConversationColumns {
		public static final String ID = "id";
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String UNREAD_COUNT = "unreadcount";
		public static final String IS_TOP = "istop";
		public static final String NOTIFICATION_STATUS = "notification_satatus";
		public static final String IS_DELETE = "isdelete";
		public static final String RESERVE1 = "reserve1";
		public static final String RESERVE2 = "reserve2";
		public static final String RESERVE3 = "reserve3";
		public static final String RESERVE4 = "reserve4";
	}

	public Conversation() {
		messages = new ArrayList<IIMessage>();
		messageIds = new HashSet<Long>();
	}

	public Conversation(Contact contact) {
		this.contact = contact;
		messages = new ArrayList<IIMessage>();
		messageIds = new HashSet<Long>();
	}

	public int getContactType() {
		return contact == null ? -1 : contact.getType();
	}

	public String getContactId() {
		return contact == null ? "" : contact.getId();
	}
	
	public Contact getContact() {
		return contact;
	}

	/**
	 * Activating a type 0 conversation reports it as read to the server; messages added while
	 * active are stored as read.
	 */
	public void setActive(boolean active) {	
		isActive = active;
		if(getContactType() == 0 ) {
			Set<String> sets = new HashSet<String>();
			sets.add(contact.getId());
			ChatManager.getInstance().uploadReadInfo(sets);
		}
	}
	public boolean isActive() {
		return isActive;
	}
	

	public ArrayList<IIMessage> getMessages() {
		return messages;
	}
	
	/**
	 * Replaces the whole list. The id set, sort order, cached first and latest messages, and
	 * unread count are all rebuilt from it.
	 */
	public void setMessages(ArrayList<IIMessage> iicolers) {
		messages.clear();
		messages.addAll(iicolers);
		messageIds.clear();
		Iterator<IIMessage> it = iicolers.iterator();
		while (it.hasNext()) {
			messageIds.add(it.next().getMsgId());
		}
		Collections.sort(messages);
		updateFirstMessage();
		updateLastMessage();
		updateUnreadCount();
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public int getNotificationStatus() {
		return notificationStatus;
	}
	
	public void setNotificationStatus(int notificationStatus) {
		this.notificationStatus = notificationStatus;
	}
 
	public void setDeleted(boolean deleted) {
		isDeleted = deleted;
	}

	/**
	 * Scans every message and returns the last one with this id; the result is null if none
	 * matches.
	 */
	public IIMessage getMessageById(long msgId) {
		IIMessage colorMessage = null;
		Iterator<IIMessage> it = messages.iterator();
		while (it.hasNext()) {
			IIMessage t = it.next();
			if (t.getMsgId() == msgId) {
				colorMessage = t;
			}
		}
		return colorMessage;
	}
	
	public IIMessage getFirstMessage() {
		if(messages != null && messages.size() > 0) {
			return messages.get(0);
		}
		
		return null;
	}
	
	/**
	 * Returns the cached value set by updateLastMessage. The cache is cleared only when the list
	 * is found empty.
	 */
	public IIMessage getLatestMessage() {
		if(messages != null && messages.size() > 0) {
			
			return latestMessage;
		}
		
		latestMessage = null;
		return null;
	}

	/**
	 * number must lie between 0 and the message count; a larger value gives a negative index.
	 * Example: with 10 messages and number 3, items 7, 8 and 9 are returned.
	 */
	public ArrayList<IIMessage> getRecentMessages(int number) {
		ArrayList<IIMessage> msgList = new ArrayList<IIMessage>();
		int size = messages.size();
		for(int i=0;i<number;i++) {
			msgList.add(messages.get(size-number+i));
		}
		return msgList;
	}
	
	/**
	 * Returns 1 when the message was added and 0 for null or an already present id. The database
	 * insert (op 20) is queued before the list is re-sorted.
	 */
	protected int addMessage(ConversationManager manager, DbManager client,IIMessage message) {
		int result = 1;
		if(message!= null && !messageIds.contains(message.getMsgId())) {
			if(isActive) {
				message.setRead(true) ;
			}
			messages.add(message);
			messageIds.add(message.getMsgId());
			postInsertMessage(manager,client,message,contact);
			Collections.sort(messages);
			updateFirstMessage();
			updateLastMessage();
			updateUnreadCount();
		}else {
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Returns the rejected entries, including nulls. Logging a rejected entry reads contact, so
	 * contact must not be null. Sorting and recounting happen once, after the whole batch.
	 */
	protected ArrayList<? extends IIMessage> addMessages(ConversationManager manager, DbManager client,ArrayList<? extends IIMessage> messageList) {
		Iterator<? extends IIMessage> it = messageList.iterator();
		ArrayList<IIMessage> errorList = new ArrayList<IIMessage>();
		while (it.hasNext()) {
			IIMessage msg = it.next();
			if(msg!=null && !messageIds.contains(msg.getMsgId())) {
				if(isActive) {
					msg.setRead(true);
				}
					
				messages.add(msg);
				messageIds.add(msg.getMsgId());
				postInsertMessage(manager,client,msg,contact);
			}else {
				IMLog.info(this,"conversation contains this msg ,contactType:%d, contactId:%s,msgId:%s"
						, contact.getType(), contact.getId(), msg==null?"null":String.valueOf(msg.getMsgId()));
				errorList.add(msg);
			}
		}
		
		Collections.sort(messages);
		updateFirstMessage();
		updateLastMessage();
		updateUnreadCount();
		return errorList;
	}
	
	protected void postInsertMessage(ConversationManager manager, DbManager client,IIMessage msg, Contact c) {
		DbOperation work = new DbOperation();
		work.caller = null;
		work.replyHandler = client;
		work.what = 20;
		work.data = new Object[]{c,msg};
		work.callback = manager;
		client.startAsyncWork(work);
	}
	
	protected void removeMessage(IIMessage message) {
		if(message != null) {
			messages.remove(message);
			messageIds.remove(message.getMsgId());
		}
		// The list is re-sorted and the cached values refreshed even when message is null.
		Collections.sort(messages);
		updateFirstMessage();
		updateLastMessage();
		updateUnreadCount();
	}

	/**
	 * 清除已加载消息
	 */
	protected void clearMessages(ConversationManager mgr, DbManager client) {
		// Clears memory first, then queues op 25 to clear the stored messages asynchronously.
		messageIds.clear();
		messages.clear();
		
		DbOperation work = new DbOperation();
		work.caller = null;
		work.replyHandler = client;
		work.what = 25;
		work.data = new Object[]{this};
		work.callback = mgr;
		client.startAsyncWork(work);
		
		if(getContactType() == 0) {
			IMLog.info(this,"conversation upload readinfo, contactId:%s", contact.getId());
			Set<String> sets = new HashSet<String>();
			sets.add(contact.getId());
			ChatManager.getInstance().uploadReadInfo(sets);
		}
	}
	
	private void onMessageChanged(int type, Contact c, IIMessage msg) {
	}

	protected void updateFirstMessage() {
		if(messages != null && messages.size() > 0) {
			firstMessage = messages.get(0);
		}else {
			firstMessage = null;
		}
	}
	
	protected void updateLastMessage() {
		if(messages != null && messages.size() > 0) {
			latestMessage = messages.get(messages.size()-1);
		} else {
			latestMessage = null;
		}
	}

	// 从最新消息往前数，直到遇到第一条已读消息
	protected void updateUnreadCount() {
		unreadCount = 0;
		for(int index = messages.size()-1;index>=0;index--) {
			IIMessage msg = messages.get(index);
			if(msg != null) {
				if(!msg.getRead()) {
					unreadCount++;
				}else {
					return ;
				}
			}
		}
		
	}
	

	/**
	 * id and type are written here but fromContentValues never reads them back.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put(ConversationColumns.ID, getContactId());
		values.put(ConversationColumns.TYPE, getContactType());
		values.put(ConversationColumns.UNREAD_COUNT, unreadCount);
		values.put(ConversationColumns.TITLE, title);
		values.put(ConversationColumns.IS_TOP, isTop);
		values.put(ConversationColumns.IS_DELETE, isDeleted);
		values.put(ConversationColumns.NOTIFICATION_STATUS, notificationStatus);

		return values;
	}

	/**
	 * Only keys that are present are applied; missing columns keep their current values.
	 */
	protected void fromContentValues(ContentValues values) {
		if (values == null) {
			return;
		}
		
		if(values.containsKey(ConversationColumns.UNREAD_COUNT)) {
			setUnreadCount(values.getAsInteger(ConversationColumns.UNREAD_COUNT));	
		}

		if (values.containsKey(ConversationColumns.TITLE)) {
			setTitle(values.getAsString(ConversationColumns.TITLE));		
		}

		if(values.containsKey(ConversationColumns.IS_TOP)) {
			 setTop(values.getAsBoolean(ConversationColumns.IS_TOP));	
		}
		
		if(values.containsKey(ConversationColumns.IS_DELETE)) {
			setDeleted(values.getAsBoolean(ConversationColumns.IS_DELETE));	
		}
	
		if(values.containsKey(ConversationColumns.NOTIFICATION_STATUS)) {
			setNotificationStatus(values.getAsInteger(ConversationColumns.NOTIFICATION_STATUS));
		}
		
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (!(o instanceof Conversation)) {
			return false;
		}

		Conversation c = (Conversation) o;
		// Equality depends only on the contact, and addConversation and list removal rely on it.
		// contact must not be null.
		if (!contact.equals(c.contact)) {
			return false;
		}

		return true;
	}

	public int compareByTime(Conversation c) {
		IIMessage m = getLatestMessage();
		IIMessage n = c.getLatestMessage();
		// Returns 1 when this conversation's latest message is not newer than c's, so newer
		// conversations sort first. The result is never 0.
		if(m != null && n != null && m.getMsgTime() <= c.getLatestMessage().getMsgTime()) {
			return 1;
		}	
		return -1;
	}
}
