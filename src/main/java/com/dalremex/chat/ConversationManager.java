/*
 * Keeps the in-memory list of chat conversations and mirrors each change to the database. Each
 * mutating method first changes the Conversation objects, then queues a DbOperation on the
 * DbManager client, tagged with a numeric what code. Finally it notifies two kinds of listeners:
 * per-conversation ConversationListener and list-level ConversationsListener. initialize must run
 * before getInstance returns non-null; it starts an asynchronous load whose result comes back
 * through onPostOperate and is merged into the list. Without a client, every database step only
 * logs, while in-memory changes and notifications still happen. reset empties everything and drops
 * the instance.
 */
package com.dalremex.chat;

import android.content.ContentValues;

import com.dalremex.base.AbstractImModule;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.contact.Contact;
import com.dalremex.core.AsyncDbExecutor;
import com.dalremex.core.DbManager;
import com.dalremex.core.DbOperation;
import com.dalremex.core.PostOperateListener;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ConversationManager extends AbstractImModule implements PostOperateListener{

	/**
	 * Set only by initialize and nulled by reset; getInstance returns null outside that window.
	 */
	private static ConversationManager instance = null;
	private ArrayList<ConversationsListener> conversationListeners = null;
	private ArrayList<ConversationListener> conversationChangeListeners = null;
	/**
	 * Live shared list. getConversations hands out this same object, and
	 * notifyConversationsChanged re-sorts it in place.
	 */
	private ArrayList<Conversation> conversations = new ArrayList<Conversation>();
	
	private ConversationManager(AsyncDbExecutor client) {
		this.conversationListeners = new ArrayList<>();
		this.conversationChangeListeners = new ArrayList<>();
		// client is not declared in this class, so it comes from AbstractImModule; it is cast to
		// DbManager here.
		this.client = (DbManager) client;
		
		if(this.client != null) {
			IMLog.info(this,"load conversation");
			// The load is asynchronous, so the list stays empty until the what-0 result reaches
			// handleQueryResult.
			loadConversations(null);
		}
	} 
	
	public static ConversationManager getInstance()
	{
		return instance;
	}
	
	public static void initialize(AsyncDbExecutor client) {
		// Every call builds a fresh manager with empty listener lists and starts a new load.
		instance = new ConversationManager(client);
	}
	
	private void loadConversations(OperateCallback caller) {
		queryConversations(caller);
	}
	
	public ArrayList<Conversation> getConversations() {
		return conversations;
	}
	
	public Conversation findConversation(Contact c) {
		Conversation conversation = null;
		if(c != null) {
			Iterator<Conversation> it = conversations.iterator();
			while(it.hasNext()) {
				Conversation k = it.next();
				// Matches on contact type and id. The loop does not stop at a match, so the last
				// matching conversation is returned; a null contact gives null.
				if(k.getContactType()==c.getType() && k.getContact().getId().compareTo(c.getId())== 0) {
					conversation = k;
				}
			}
		}
		return conversation;
	}
	
	public int addConversation(Conversation c) {
		int result = 0;
		if(c != null && c.getContact() != null) {
		
			// Returns 1 when added and persisted, 0 when contains finds it already present, and -1
			// for a null conversation or contact.
			if (conversations.contains(c)) {
				IMLog.info(this,"contains this conv,contactType:%d,contactId:%s", c.getContactType(), c.getContactId());
			} else {
				conversations.add(c);
				persistConversationInsert(c);
				notifyConversationsChanged();
				result = 1;
			}
		}else {
			IMLog.info(this,"conversation or contact is null");
			result = -1;
		}
		
		
		return result;
	}
	
	public void removeConversation(Conversation c) {
		if(c != null) {
			// Messages are cleared and the conversation is removed from memory. In the database it
			// is only flagged with IS_DELETE, not deleted.
			c.clearMessages(this, client);
			notifyConversationChanged(c);
			if(!conversations.remove(c)) {
				IMLog.info(this,"no this conversation to remove");
			}
			ContentValues values = new ContentValues();
			values.put(Conversation.ConversationColumns.IS_DELETE, true);
			persistConversationValues(c, values);
			
			notifyConversationsChanged();
		}
	}
	
	public void updateConversation(Conversation c, ContentValues values) {
		if(c != null) {
			// Values are applied in memory first, then the same values are queued for persistence.
			c.fromContentValues(values);
			persistConversationValues(c,values);
			notifyConversationsChanged();
		}
	}
	
	public void refreshConversation(Conversation c) {
		if(c != null) {
			// Clears messages and notifies, but queues nothing for the database.
			c.clearMessages(this, client);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
	}
	
	public int insertMessage(IIMessage msg, Conversation c) {
		int result = 0;
		if(c == null || msg == null || c.getContact() == null) {
			IMLog.info(this,"no msg or conversation contact to insert");
			result = -1;
		}else {
			// Returns whatever Conversation.addMessage reports, or -1 when any input is missing.
			result = c.addMessage(this, client,msg);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
		
		return result;
	}
	
	public ArrayList<? extends IIMessage> insertMessages(ArrayList<? extends IIMessage> msgs, Conversation c) {
		ArrayList<? extends IIMessage> msgList = null;
		if(c == null || msgs == null || c.getContact() == null) {
			IMLog.info(this,"no msg or conversation contact to insert");
		}else {
			// Returns the list produced by addMessages, or null when any input is missing.
			msgList = c.addMessages(this, client,msgs);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
		
		return msgList;
		
	}
	
	public void removeMessage(IIMessage msg, Conversation c) {
		if(c == null || msg == null || c.getContact() == null) {
			IMLog.info(this,"no msg or conversation contact to remove");
		}else {
			Contact con = c.getContact();
			// The contact is captured before removal and passed with the message to the what-21
			// database job.
			c.removeMessage(msg);
			persistMessage(msg, con);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
	}
	
	public void updateAllConversations(ContentValues values) {
		Iterator<Conversation> iterator = conversations.iterator();
		while(iterator.hasNext()) {
			
			Conversation c = iterator.next();
			if(c == null || c.getContact() == null) {
				IMLog.info(this,"no conversation contact to update");
			}else {
				Iterator<IIMessage> msgs= c.getMessages().iterator();
				while(msgs.hasNext()) {
					// Assumes every message in the conversation is an IMMessage2.
					IMMessage2 msg = (IMMessage2)msgs.next();
					msg.update(values);
				}
				// First message, last message and unread count are recomputed after the
				// per-message updates, so they reflect the new values.
				c.updateFirstMessage();
				c.updateLastMessage();
				c.updateUnreadCount();
				
				//update db
				persistConversationByContact(c.getContact(),values);
				notifyConversationChanged(c);
			}
		}
		// The list-level notification is sent once after all conversations, not once per
		// conversation.
		notifyConversationsChanged();
	}
	
	public void saveConversation(Conversation c, ContentValues values) {
		
		if(c == null || c.getContact() == null) {
			IMLog.info(this,"no conversation contact to update");
		}else {
			// Same steps as updateAllConversations, but for a single conversation.
			Iterator<IIMessage> msgs= c.getMessages().iterator();
			while(msgs.hasNext()) {
				IMMessage2 msg = (IMMessage2)msgs.next();
				msg.update(values);
			}
			c.updateFirstMessage();
			c.updateLastMessage();
			c.updateUnreadCount();
			
			//update db
			persistConversationByContact(c.getContact(),values);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
	}
	
	public void updateMessage(Conversation c, IIMessage msg, ContentValues values) {
		if(values == null || c == null || msg == null || c.getContact() == null) {
			IMLog.info(this,"no message or conversation contact to update");
		}else {
			IMMessage2 newMessage = (IMMessage2)msg;
			// The values returned by update are the ones persisted, so they may differ from those
			// passed in.
			values = newMessage.update(values);
			
			c.updateFirstMessage();
			c.updateLastMessage();
			c.updateUnreadCount();
			
			//update db
			persistMessageUpdate(msg, c.getContact(), values);
			notifyConversationChanged(c);
			notifyConversationsChanged();
		}
	}
	
	public ArrayList<IIMessage> getRecentMessages(Conversation c, int number) {
		// A null conversation gives null rather than an empty list.
		return c == null ? null : c.getRecentMessages(number);
	}
	
	public void queryMessages(Conversation c, long messageId, int count, OperateCallback caller) {
		// Without a client the caller is never called back.
		if(client == null) {
			
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			if(c != null) {
				DbOperation work = new DbOperation();
				work.caller = caller;
				work.replyHandler = client;
				// what 24 routes the result to handleMessagesResult, which reads the conversation
				// from index 0 of data.
				work.what = 24;
				work.data = new Object[]{c,count,messageId};
				work.callback = this;
				client.startAsyncWork(work);
			}
		}
	}
	
	private void persistMessage(IIMessage msg, Contact contact) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			DbOperation work = new DbOperation();
			work.caller = null;
			work.replyHandler = client;
			// Tagged 21; onPostOperate has no case for it, so the completion does nothing further
			// here.
			work.what = 21;
			work.data = new Object[]{contact,msg};
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	private void persistMessageUpdate(IIMessage msg, Contact contact, ContentValues values) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			DbOperation work = new DbOperation();
			work.caller = null;
			work.replyHandler = client;
			work.what = 22;
			work.data = new Object[]{contact,msg.getMsgId(),values};
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	private void persistConversationByContact(Contact contact, ContentValues values) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			DbOperation work = new DbOperation();
			work.caller = null;
			work.replyHandler = client;
			work.what = 23;
			work.data = new Object[]{contact,values};
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	private void queryConversations(OperateCallback caller) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		} else {	
			DbOperation work = new DbOperation();
			work.caller = caller;
			work.replyHandler = client;
			// what 0 routes to handleQueryResult. No data is set, so the caller there receives
			// null as its data array.
			work.what = 0;
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	private void persistConversationInsert(Conversation c) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			DbOperation work = new DbOperation();
			work.caller = null;
			work.replyHandler = client;
			// Tagged 1; no case in onPostOperate matches 1, and caller is null.
			work.what = 1;
			work.data = new Object[]{c};
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	private void persistConversationValues(Conversation c, ContentValues values) {
		if(client == null) {
			IMLog.info(this,"Not Login DalreMex");	
		}else {	
			DbOperation work = new DbOperation();
			work.caller = null;
			work.replyHandler = client;
			work.what = 2;
			work.data = new Object[]{c,values};
			work.callback = this;
			client.startAsyncWork(work);
		}
	}
	
	public void addConversationsListener(ConversationsListener listener) {
		if(conversationListeners!=null) {
			conversationListeners.add(listener);
		}
	}
	
	public void removeConversationsListener(ConversationsListener listener) {
		if(conversationListeners!=null) {
			conversationListeners.remove(listener);
		}
	}
	
	private void notifyConversationsChanged() {
		// Sorts the shared list by Conversation's natural order, then passes listeners a new list
		// holding only conversations with unread messages. For example, A with 2 unread, B with 0
		// and C with 1 become [A, C] in sorted order.
		Collections.sort(conversations);
		ArrayList<Conversation> filters = new ArrayList<Conversation>();
		Iterator<Conversation> iterator = conversations.iterator();
		while(iterator.hasNext()) {
			Conversation c = iterator.next();
			if(c.getUnreadCount() > 0) {
				filters.add(c);
			}
		}
		
		if(conversationListeners!=null) {
			Iterator<ConversationsListener> it = conversationListeners.iterator();
			while(it.hasNext()) {
				ConversationsListener listener = it.next();
				// Listeners run synchronously while this list is being iterated. Adding or
				// removing a listener from inside onChanged would throw
				// ConcurrentModificationException.
				listener.onChanged(filters);
			}
		}
	}
	
	public void addConversationListener(ConversationListener listener) {
		if(conversationChangeListeners!=null) {
			conversationChangeListeners.add(listener);
		}
	}
	
	public void removeConversationListener(ConversationListener listener) {
		if(conversationChangeListeners!=null) {
			conversationChangeListeners.remove(listener);
		}
	}
	
	private void notifyConversationChanged(Conversation c) {
		if(conversationChangeListeners!=null) {
			Iterator<ConversationListener> it = conversationChangeListeners.iterator();
			while(it.hasNext()) {
				ConversationListener listener = it.next();
				listener.onChanged(c);
			}
		}
	}
	
	protected Conversation findConversationForContact(Contact c) {
	
		Iterator<Conversation> iterator = conversations.iterator();
		while (iterator.hasNext()) {
			Conversation conversation = iterator.next();
			// Unlike findConversation, this returns the first match and requires a non-null
			// contact.
			if (conversation.getContactType() == c.getType() && conversation.getContact().getId().equals(c.getId())) {
				return conversation;
			}
		}
		
		return null;
	}
	
	private void handleInsertResult(DbOperation work) {
		if(work.caller != null) {
			// Forwards the original data array and the raw database result unchanged.
			work.caller.onOperateResult((Object[])work.data, work.result);
		}
	}
	
	private void handleQueryResult(DbOperation work) {
		ArrayList<Conversation> conversations = (ArrayList)work.result;
		
		// Merges conversations created in memory before the load finished. Their messages are
		// copied into the loaded copy and the in-memory copy is removed, so the loaded objects
		// replace them. When nothing matches, removing null leaves the list unchanged.
		if (this.conversations.size() != 0) {
			Iterator<Conversation> iterator = conversations.iterator();
			while (iterator.hasNext()) {
				Conversation c = iterator.next();
				Conversation conversation = findConversationForContact(c.getContact());
				if(conversation != null){
					c.addMessages(this, client, conversation.getMessages());
					notifyConversationChanged(conversation);
				}
				this.conversations.remove(conversation);
			}
		}
		
		// Loaded conversations are appended after the merge, and the caller receives the whole
		// combined list.
		this.conversations.addAll(conversations);
		IMLog.info(this,"query conversation completed, size:%d",this.conversations.size());
		notifyConversationsChanged();
		if(work.caller != null) {
			work.caller.onOperateResult((Object[])work.data, this.conversations);
		}
	}
	
	private void handleMessagesResult(DbOperation work) {
		ArrayList<IIMessage> msgs = (ArrayList)work.result;
		
		// Index 0 holds the conversation, as placed in data by queryMessages.
		Conversation c = (Conversation)((Object[])work.data)[0];
	
		c.addMessages(this, client, msgs);
		notifyConversationChanged(c);
		notifyConversationsChanged();
		if(work.caller != null) {
			work.caller.onOperateResult((Object[])work.data, msgs);
		}
	}

	@Override
	public void onPostOperate(DbOperation work) {
		// Only what codes 0, 20 and 24 have handlers; every other code is ignored.
		switch(work.what) {
			case 0:{
				handleQueryResult(work);
			}
			break;
			case 20:{
				handleInsertResult(work);
			}
			break;
			case 24:{
				handleMessagesResult(work);
			}
			break;
			default:{
			}
			break;
		}
	}
	
	public void reset() {
		conversations.clear();
		conversationChangeListeners.clear();
		conversationListeners.clear();
		
		// After reset, initialize must run again before getInstance returns a manager.
		instance = null;
	}
}
