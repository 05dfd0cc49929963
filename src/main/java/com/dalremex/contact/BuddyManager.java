/*
 * Caches the user's contacts in memory by type code: buddies, blocked contacts, chat groups, one
 * own group, system contacts, and a map of chat-group member ids. An add, a remove or a successful
 * update edits these lists, queues a DbOperation on the DbManager client and then calls each
 * registered ContactChangeListener. initialize must run before getInstance returns anything. Its
 * constructor fills the lists either from the server through BuddyListCallback or from the
 * database, whose answer comes back through onPostOperate to onBuddyListLoaded.
 */
package com.dalremex.contact;

import android.content.ContentValues;

import com.im.base.ImConfig;
import com.dalremex.base.AbstractImModule;
import com.dalremex.buddy.IMFreshBuddyCallback;
import com.dalremex.core.AsyncDbExecutor;
import com.dalremex.core.DbManager;
import com.dalremex.core.DbOperation;
import com.dalremex.core.PostOperateListener;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuddyManager extends AbstractImModule implements PostOperateListener {

	private boolean loggedIn = false;
	private boolean syncEnabled = false;
	private IMFreshBuddyCallback buddyCallback = null;

	// store all buddy contacts of this user
	private ArrayList<BuddyContact> buddies = new ArrayList<BuddyContact>();
	private ArrayList<BlockedContact> blockedContacts = new ArrayList<BlockedContact>();
	// store all groups of this user
	private ArrayList<ChatGroup> groups = new ArrayList<ChatGroup>();
	private ContactGroup myGroup = null;
	private ArrayList<SystemContact> systemContacts = new ArrayList<SystemContact>();
	/**
	 * Chat-group members: key is the chat group's id parsed as a long, value is the buddy ids in
	 * insertion order, possibly repeated.
	 */
	private Map<Long, ArrayList<String>> memberBuddies = new HashMap<Long, ArrayList<String>>();
	private ArrayList<ContactChangeListener> listeners = null;
	/**
	 * Set by initialize and cleared by reset; getInstance returns null outside that window.
	 */
	private static BuddyManager instance = null;

	@Override
	public void onPostOperate(DbOperation operation) {
		// Only code 13, the buddy-list load, is handled; any other operation code is ignored.
		switch (operation.what) {
		case 13: // buddy list loaded from db
			onBuddyListLoaded(operation);
			break;
		default:
			break;
		}

	}

	public static BuddyManager getInstance() {
		return instance;
	}

	/**
	 * Replaces any earlier instance, so listeners registered on it are not carried over.
	 */
	public static void initialize(AsyncDbExecutor executor) {
		instance = new BuddyManager(executor);
	}

	private BuddyManager(AsyncDbExecutor executor) {
		buddies = new ArrayList<BuddyContact>();
		blockedContacts = new ArrayList<BlockedContact>();
		groups = new ArrayList<ChatGroup>();
		memberBuddies = new HashMap<Long, ArrayList<String>>();
		listeners = new ArrayList<ContactChangeListener>();

		loggedIn = ImConfig.getInstance().isLoggedIn();
		syncEnabled = ImConfig.getInstance().isSyncEnabled();
		buddyCallback = new BuddyListCallback();
		boolean isLogin = ImConfig.getInstance().isLoggedIn();
		if (isLogin) {
			com.dalremex.buddy.BuddyManager.getInstance();
		}
		// The executor must be a DbManager or this cast throws ClassCastException; a null executor
		// leaves client null, so no list is loaded and later database requests only log.
		client = (DbManager) executor;
		if (client != null) {
			// A first install with a logged-in session and a live buddy service fetches the list
			// from the server, which arrives in BuddyListCallback; otherwise the list is read from
			// the database and lands in onBuddyListLoaded.
			if (isFirstInstall() && isLogin && com.dalremex.buddy.BuddyManager.getInstance() != null) {
				IMLog.info(this, "get buddy list from server ");
				com.dalremex.buddy.BuddyManager.getInstance().getBuddyList(buddyCallback);
			} else {
				IMLog.info(this, "load buddy list from db");
				loadBuddyList(null);
			}

		}
	}

	private void loadBuddyList(OperateCallback callback) {
		requestBuddyList(callback);
	}

	private boolean isFirstInstall() {
		return client.getIsFirstInstall();

	}

	/**
	 * Returns the live list, not a copy; onBuddyListLoaded swaps in new list objects, so a
	 * reference taken earlier stops tracking the manager.
	 */
	public ArrayList<BuddyContact> getBuddies() {
		return buddies;
	}

	public ArrayList<ChatGroup> getGroups() {
		return groups;
	}

	public ContactGroup getMyGroup() {
		return myGroup;
	}

	public ArrayList<SystemContact> getSystemContacts() {
		return systemContacts;
	}

	public ArrayList<BlockedContact> getBlockedContacts() {
		return blockedContacts;
	}

	// type codes: 0 buddy, 3 chat group, 4 own group, 5 system contact, 6 blocked contact
	public Contact findContact(int type, String id) {
		Contact contact = null;
		// An unknown type code gives null; type 4 ignores id and returns the single own group,
		// which may itself be null.
		switch (type) {
		case 0:
			contact = findBuddy(id);
			break;
		case 3:
			contact = findGroup(id);
			break;
		case 4:
			contact = this.myGroup;
			break;
		case 5:
			contact = findSystemContact(id);
			break;
		case 6:
			contact = findBlockedContact(id);
			break;
		default:
			break;
		}
		return contact;
	}

	/**
	 * Linear search by id; compareTo returning 0 means equal strings. A null id argument, or a
	 * stored buddy with a null id, throws NullPointerException.
	 */
	private BuddyContact findBuddy(String id) {
		for (BuddyContact buddy : buddies) {
			if (buddy.getId().compareTo(id) == 0) {
				return buddy;
			}
		}
		return null;
	}

	private BlockedContact findBlockedContact(String id) {
		for (BlockedContact contact : blockedContacts) {
			if (contact.getId().compareTo(id) == 0) {
				return contact;
			}
		}
		return null;
	}

	private ChatGroup findGroup(String id) {
		for (ChatGroup group : groups) {
			if (group.getId().compareTo(id) == 0) {
				return group;
			}
		}
		return null;
	}

	private SystemContact findSystemContact(String id) {
		for (SystemContact contact : systemContacts) {
			if (contact.getId().compareTo(id) == 0) {
				return contact;
			}
		}
		return null;
	}

	public void addContact(Contact contact) {
		if (contact == null) {
			IMLog.info(this, "contact is null");
			return;
		}
		// Each cast follows the type code, so a contact reporting type 0 must really be a
		// BuddyContact, and likewise for the other codes, or ClassCastException is thrown.
		switch (contact.getType()) {
		case 0:
			BuddyContact buddy = (BuddyContact) contact;
			// contains uses equals, so a second object with the same type and id is not added
			// again.
			if (!buddies.contains(buddy))
				buddies.add(buddy);
			break;
		case 3:
			ChatGroup group = (ChatGroup) contact;
			if (!groups.contains(group))
				groups.add(group);
			break;
		case 4:
			this.myGroup = (ContactGroup) contact;
			break;
		case 6:
			BlockedContact blocked = (BlockedContact) contact;
			if (!blockedContacts.contains(blocked))
				blockedContacts.add(blocked);
			break;
		case 5:
			SystemContact system = (SystemContact) contact;
			if (!systemContacts.contains(system))
				systemContacts.add(system);
			break;
		default:
			break;
		}

		// These two run even when nothing was added, such as for a duplicate or an unknown type
		// code.
		sendAddOperation(contact);
		notifyListeners();
	}

	public void updateContact(Contact contact, ContentValues values) {
		if (contact == null || values == null) {
			IMLog.info(this, "contact is null");
			return;
		}
		boolean sendOper = false;
		switch (contact.getType()) {
		case 0:
			// Looks up the stored instance by id and applies values to it, so the argument object
			// changes only if it is that stored instance.
			BuddyContact buddy = findBuddy(contact.getId());
			if (buddy != null) {
				sendOper = true;
				buddy.fromValues(values);
			}
			break;
		case 3:
			ChatGroup group = findGroup(contact.getId());
			if (group != null) {
				sendOper = true;
				group.fromValues(values);
			}
			break;
		case 4:
			if (myGroup != null) {
				ContactGroup group1 = (ContactGroup) contact;
				if (group1 != null && group1.getId().equals(myGroup.getId())) {
					sendOper = true;
					myGroup.fromValues(values);
				}
			}
			break;
		case 6:
			BlockedContact blocked = findBlockedContact(contact.getId());
			if (blocked != null) {
				sendOper = true;
				blocked.fromValues(values);
			}
			break;
		case 5:
			SystemContact system = findSystemContact(contact.getId());
			if (system != null) {
				sendOper = true;
				system.fromValues(values);
			}
			break;
		default:
			break;
		}

		// The database update and listener call happen only when a stored contact was found and
		// changed.
		if (sendOper) {
			sendUpdateOperation(contact, values);
			notifyListeners();
		}
	}

	public void removeContact(Contact contact) {
		if (contact == null) {
		} else {
			switch (contact.getType()) {
			case 0:
				// ArrayList.remove uses equals, so any object with the same type and id removes
				// the stored one.
				buddies.remove((BuddyContact) contact);
				break;
			case 3:
				groups.remove((ChatGroup) contact);
				break;
			case 4:
				if (myGroup != null) {
					ContactGroup group = (ContactGroup) contact;
					if (group != null && group.getId().equals(myGroup.getId())) {
						myGroup = null;
					}
				}
				break;
			case 6:
				blockedContacts.remove((BlockedContact) contact);
				break;
			case 5:
				systemContacts.remove((SystemContact) contact);
				break;
			default:
				break;
			}

			// Sent and notified even when no stored contact matched.
			sendRemoveOperation(contact);
			notifyListeners();
		}

	}

	public void addListener(ContactChangeListener listener) {
		if (listeners != null)
			listeners.add(listener);
	}

	public void removeListener(ContactChangeListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Calls run synchronously on the caller's thread in registration order; a listener that adds
	 * or removes listeners inside onChanged makes the iterator throw
	 * ConcurrentModificationException.
	 */
	private void notifyListeners() {
		if (listeners != null) {
			for (ContactChangeListener listener : listeners) {
				listener.onChanged();
			}
		}
	}

	/**
	 * Expects operation.result to be an Object array of six entries in this order: buddies,
	 * blocked contacts, chat groups, own-group list, system contacts and the member map; each
	 * replaces the held reference instead of merging.
	 */
	private void onBuddyListLoaded(DbOperation operation) {
		IMLog.info(this, "load buddy list from db success");
		Object[] data = (Object[]) operation.result;
		buddies = (ArrayList<BuddyContact>) data[0];
		blockedContacts = (ArrayList<BlockedContact>) data[1];
		groups = (ArrayList<ChatGroup>) data[2];
		ArrayList<ContactGroup> contactGroups = (ArrayList<ContactGroup>) data[3];
		// Only the first own group is kept; an empty list leaves myGroup as it was.
		if (contactGroups.size() > 0)
			myGroup = contactGroups.get(0);
		systemContacts = (ArrayList<SystemContact>) data[4];
		memberBuddies = (Map<Long, ArrayList<String>>) data[5];
	}

	/**
	 * Queues load code 13; callback rides along as caller, and this manager is set as callback so
	 * the result reaches onPostOperate.
	 */
	private void requestBuddyList(OperateCallback callback) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}

		DbOperation operation = new DbOperation();
		operation.caller = callback;
		operation.replyHandler = client;
		operation.what = 13;
		operation.data = null;
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	/**
	 * Operation codes used here: 10 add, 11 remove, 12 update, 30 add member, 31 remove member;
	 * data carries the contact, plus values for updates, or the buddy id, group id and version for
	 * member changes.
	 */
	private void sendAddOperation(Contact contact) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}

		DbOperation operation = new DbOperation();
		operation.caller = null;
		operation.replyHandler = client;
		operation.what = 10;
		operation.data = new Object[] { contact };
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	private void sendRemoveOperation(Contact contact) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}
		DbOperation operation = new DbOperation();
		operation.caller = null;
		operation.replyHandler = client;
		operation.what = 11;
		operation.data = new Object[] { contact };
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	private void sendUpdateOperation(Contact contact, ContentValues values) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}

		DbOperation operation = new DbOperation();
		operation.caller = null;
		operation.replyHandler = client;
		operation.what = 12;
		operation.data = new Object[] { contact, values };
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	private void sendAddBuddyToGroup(String buddyId, String groupId, int version) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}

		DbOperation operation = new DbOperation();
		operation.caller = null;
		operation.replyHandler = client;
		operation.what = 30;
		operation.data = new Object[] { buddyId, groupId, version };
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	private void sendRemoveBuddyFromGroup(String buddyId, String groupId,
			int version) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
			return;
		}

		DbOperation operation = new DbOperation();
		operation.caller = null;
		operation.replyHandler = client;
		operation.what = 31;
		operation.data = new Object[] { buddyId, groupId, version };
		operation.callback = this;
		client.startAsyncWork(operation);
	}

	/**
	 * Only chat groups (type 3) accept members. Long.parseLong throws NumberFormatException for a
	 * non-numeric group id, which reaches the caller before anything is stored or sent.
	 */
	public void addBuddyToGroup(BuddyContact buddy, Contact group) {
		if (buddy == null || group == null || group.getType() != 3)
			return;

		ArrayList<String> buddyIds = memberBuddies.get(Long.parseLong(group.getId()));
		if (buddyIds == null) {
			buddyIds = new ArrayList<String>();
			buddyIds.add(buddy.getId());
			memberBuddies.put(Long.parseLong(group.getId()), buddyIds);
		} else {
			// No duplicate check: adding the same buddy twice stores its id twice.
			buddyIds.add(buddy.getId());
		}

		sendAddBuddyToGroup(buddy.getId(), group.getId(), 1);
	}

	public void removeBuddyFromGroup(BuddyContact buddy, Contact group) {
		if (buddy == null || group == null || group.getType() != 3)
			return;

		ArrayList<String> buddyIds = null;
		try {
			buddyIds = memberBuddies.get(Long.parseLong(group.getId()));
		} catch (NumberFormatException e) {
			// a non-numeric group id has no member list
		}
		if (buddyIds != null)
			buddyIds.remove(buddy.getId());

		sendRemoveBuddyFromGroup(buddy.getId(), group.getId(), 1);
	}

	/**
	 * Empties most of the cached contact state and the listener list, then drops the singleton;
	 * getInstance returns null until initialize runs again.
	 */
	public void reset() {
		buddies.clear();
		groups.clear();
		systemContacts.clear();
		myGroup = null;
		memberBuddies.clear();
		listeners.clear();

		com.dalremex.buddy.BuddyManager buddyService = com.dalremex.buddy.BuddyManager.getInstance();
		if (buddyService != null) {
		}
		instance = null;
	}

	/**
	 * Receives the server's buddy ids and merges them one account at a time through addContact or
	 * updateContact, so each account is persisted and notifies listeners separately.
	 */
	private class BuddyListCallback implements IMFreshBuddyCallback {

		@Override
		public void onGetBuddyListRes(ArrayList<String> buddies) {
			IMLog.info(this, "get buddy list from server res,buddy size:%d",
					buddies.size());
			for (String account : buddies) {
				IMLog.info(this, "buddy account=%s", account);
				BuddyContact buddy = findBuddy(account);
				if (buddy == null) {
					buddy = new BuddyContact(account);
					buddy.setNickName("");
					addContact(buddy);
				} else {
					// An existing buddy has its nickname reset to empty both in memory and,
					// through updateContact, in the database.
					buddy.setNickName("");
					ContentValues values = new ContentValues();
					values.put(BuddyContact.ContactColumns.nickNameColumn, "");
					updateContact(buddy, values);
				}
			}
		}
	}
}
