/*
 * Routes buddy and buddy-group replies from the network layer to per-request callbacks, to
 * registered listeners and to the local contact store. BuddyManager registers a callback under a
 * fresh request id before sending each request. When a reply comes back, the handler method for
 * that reply type looks up the callback by the reply's requestId, invokes it, then unregisters it.
 * Notification replies are different: they update or create contacts in
 * com.dalremex.contact.BuddyManager under key 0 and the account, then fan out to every
 * IMBuddyOpListener.
 */
package com.dalremex.buddy;

import android.content.ContentValues;
import android.os.Looper;
import android.util.SparseArray;

import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.YYHandler;
import com.im.net.message.Replies2;
import com.im.net.message.Replies2.ContactItem;
import com.im.net.message.Replies2.EntryItem;
import com.im.net.message.Replies2.MemberItem;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.BuddyManager;
import com.dalremex.utils.IMLog;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This is buddy op and group op handler
 */
public class BuddyMessageHandler extends YYHandler {
	/**
	 * Created lazily by getInstance and shared by every BuddyManager call, so all pending
	 * callbacks and listeners live in this one object.
	 */
	private static BuddyMessageHandler instance = null;
	/**
	 * Pending callbacks keyed by request id; an entry lives from registerCallback until the
	 * matching reply handler calls unregisterCallback.
	 */
	private SparseArray<IMFreshBuddyCallback> freshBuddyCallbacks = new SparseArray<IMFreshBuddyCallback>();
	private SparseArray<IMBuddyOpCallback> buddyOpCallbacks = new SparseArray<IMBuddyOpCallback>();
	/**
	 * A set, so adding the same listener twice keeps one entry; iteration walks a snapshot, so a
	 * listener may add or remove listeners while being notified.
	 */
	private CopyOnWriteArraySet<IMBuddyOpListener> buddyListeners = new CopyOnWriteArraySet<IMBuddyOpListener>();
	private SparseArray<IMBuddyGroupOpCallback> groupOpCallbacks = new SparseArray<IMBuddyGroupOpCallback>();

	private BuddyMessageHandler(Looper looper) {
		super(looper);
	}

	/**
	 * The handler is bound to the main looper, which is passed to the superclass constructor.
	 */
	public static BuddyMessageHandler getInstance() {
		if (null == instance) {
			instance = new BuddyMessageHandler(Looper.getMainLooper());
		}
		return instance;
	}

	/**
	 * add conatact listener
	 * 
	 * @param listener
	 *            : is lisener
	 * */
	public void addListener(IMListener listener) {
		// Only IMBuddyOpListener instances are kept; any other IMListener, and null, is ignored
		// without error.
		if (IMBuddyOpListener.class.isInstance(listener)) {
			buddyListeners.add((IMBuddyOpListener) listener);
		}
	}

	/**
	 * remove contact listener
	 * 
	 * @param listener
	 *            : is listener
	 * */
	public void removeListener(IMListener listener) {
		if (IMBuddyOpListener.class.isInstance(listener)) {
			buddyListeners.remove((IMBuddyOpListener) listener);
		}
	}

	/**
	 * register call back
	 * 
	 * @param requestId
	 *            : request id
	 * @param callback
	 *            :call back
	 * */
	public void registerCallback(int requestId, IMCallBack callback) {
		// The three checks are independent, so a callback implementing several interfaces is
		// stored in each matching map under the same id; put replaces any earlier callback with
		// that id.
		if (IMFreshBuddyCallback.class.isInstance(callback)) {
			IMLog.info(this, "regist get buddylist callback,requestId:%d",
					requestId);
			freshBuddyCallbacks.put(requestId, (IMFreshBuddyCallback) callback);
		}
		if (IMBuddyGroupOpCallback.class.isInstance(callback)) {
			IMLog.info(this, "regist buddy group op callback,requestId:%d",
					requestId);
			groupOpCallbacks.put(requestId, (IMBuddyGroupOpCallback) callback);
		}
		if (IMBuddyOpCallback.class.isInstance(callback)) {
			IMLog.info(this, "regist buddy op callback,requestId:%d", requestId);
			buddyOpCallbacks.put(requestId, (IMBuddyOpCallback) callback);
		}
	}

	/**
	 * remove callback
	 * 
	 * @param requestId
	 *            : request id
	 * @param callback
	 *            : call back
	 * */
	private void unregisterCallback(int requestId, IMCallBack callback) {
		// With a null callback every isInstance check is false and no map is touched. For example,
		// a callback implementing both IMBuddyOpCallback and IMBuddyGroupOpCallback, registered as
		// id 7, is removed from both maps when either kind of reply for id 7 arrives; a later
		// reply with id 7 then finds no callback.
		if (IMFreshBuddyCallback.class.isInstance(callback)) {
			IMLog.info(this, "remove get buddylist callback,requestId:%d",
					requestId);
			freshBuddyCallbacks.remove(requestId);
		}
		if (IMBuddyGroupOpCallback.class.isInstance(callback)) {
			IMLog.info(this, "remove get buddylist callback,requestId:%d",
					requestId);
			groupOpCallbacks.remove(requestId);
		}
		if (IMBuddyOpCallback.class.isInstance(callback)) {
			IMLog.info(this, "remove get buddylist callback,requestId:%d",
					requestId);
			buddyOpCallbacks.remove(requestId);
		}
	}

	/**
	 * Answer to getBuddyList: every returned account is stored locally before the callback sees
	 * the list.
	 */
	@MessageHandler(message = 44001)
	public void onIMGetMyPeerListRes(Replies2.BatchReply reply) {
		for (String account : reply.names()) {
			IMLog.info(this, "buddy account=%s", account);
			// A missing contact is created with an empty nickname; an existing one has its
			// nickname cleared both in memory and through the "nick_name" column.
			BuddyContact contact = (BuddyContact) BuddyManager.getInstance()
					.findContact(0, account);
			if (contact == null) {
				contact = new BuddyContact(account);
				contact.setNickName("");
				BuddyManager.getInstance().addContact(contact);
			} else {
				contact.setNickName("");
				ContentValues values = new ContentValues();
				values.put("nick_name", "");
				BuddyManager.getInstance().updateContact(contact, values);
			}
		}
		// The callback receives the same names collection that was just stored, not a filtered
		// copy.
		IMFreshBuddyCallback callback = freshBuddyCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onGetBuddyListRes(reply.names());
		} else {
			IMLog.info(this, "onIMGetMyPeerListRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	/**
	 * Buddy-operation replies from here through the handler annotated 44005 share one shape: look
	 * up buddyOpCallbacks, pass account and result, then unregister.
	 */
	@MessageHandler(message = 44002)
	public void onIMUpdatePeerRemarkRes(Replies2.PingReply reply) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(reply.account, reply.result);
		} else {
			IMLog.info(this,
					"onIMUpdatePeerRemarkRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44003)
	public void onIMAddPeerServerAck(Replies2.LogoutReply reply) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(reply.account, reply.result);
		} else {
			IMLog.info(this, "onIMAddPeerServerAck callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44004)
	public void onIMAddPeerResServerAck(Replies2.LoginReply reply) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(reply.account, reply.result);
		} else {
			IMLog.info(this,
					"onIMAddPeerResServerAck callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44005)
	public void onIMDelPeerServerAck(Replies2.TokenReply reply) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(reply.account, reply.result);
		} else {
			IMLog.info(this, "onIMDelPeerServerAck callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	/**
	 * Notification with per-entry results; no request id is involved, so only listeners are
	 * informed.
	 */
	@MessageHandler(message = 44006)
	public void onIMAddPeerPeerRes(Replies2.EntryListReply reply) {
		for (EntryItem item : reply.entries) {
			// Result 0 persists check_result 0 on an existing contact; result 1 changes nothing
			// locally and only logs when the contact is absent. For entries (a,0), (b,1), (c,2): a
			// gets onBuddyAgreed, b gets onBuddyRefused, and c gets neither a contact update nor a
			// listener call.
			if (item.result == 0) {
				BuddyContact contact = (BuddyContact) BuddyManager
						.getInstance().findContact(0, item.account);
				if (null == contact) {
					IMLog.info(this, "error");
				} else {
					ContentValues values = new ContentValues();
					values.put("check_result", 0);
					BuddyManager.getInstance().updateContact(contact, values);
				}
			} else if (item.result == 1) {
				BuddyContact contact = (BuddyContact) BuddyManager
						.getInstance().findContact(0, item.account);
				if (null == contact) {
					IMLog.info(this, "error");
				}
			}
			// Listeners are notified for each entry inside the entry loop, so listener order
			// follows entry order.
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					if (item.result == 0) {
						listener.onBuddyAgreed(item.account);
					} else if (item.result == 1) {
						listener.onBuddyRefused(item.account);
					}
				}
			}
		}
	}

	@MessageHandler(message = 44007)
	public void onIMAddPeerNewPeerNtfy(Replies2.NameListReply reply) {
		// Each named account ends with check_result 0, either through a new contact or through an
		// update of the stored one, and then every listener gets onBuddyAdded.
		for (String account : reply.names) {
			BuddyContact contact = (BuddyContact) BuddyManager.getInstance()
					.findContact(0, account);
			if (contact == null) {
				contact = new BuddyContact(account);
				contact.setCheckResult(0);
				BuddyManager.getInstance().addContact(contact);
			} else {
				ContentValues values = new ContentValues();
				values.put("check_result", 0);
				BuddyManager.getInstance().updateContact(contact, values);
			}
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyAdded(account);
				}
			}
		}
	}

	@MessageHandler(message = 44008)
	public void onIMAddPeerReqNtfy(Replies2.RosterReply reply) {
		for (ContactItem item : reply.contacts) {
			BuddyContact contact = (BuddyContact) BuddyManager.getInstance()
					.findContact(0, item.account);
			// Only an absent contact is created, stamped with the current time and check_result 3;
			// an existing contact is left untouched.
			if (contact == null) {
				contact = new BuddyContact(item.account);
				contact.setAddTime(System.currentTimeMillis());
				contact.setCheckResult(3);
				BuddyManager.getInstance().addContact(contact);
			}
			// Listeners are told about the invitation whether or not a contact was created, with
			// the nickname, remark and needCheck flag taken from the reply item.
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyInvited(item.account, item.nickName,
							item.remark, item.needCheck);
				}
			}
		}
	}

	@MessageHandler(message = 44009)
	public void onIMDelPeerReqNtfy(Replies2.GroupReply reply) {
		for (MemberItem item : reply.members) {
			BuddyContact contact = (BuddyContact) BuddyManager.getInstance()
					.findContact(0, item.account);
			if (contact == null) {
				IMLog.info(this, "error");
			}
			// The local contact is removed only when the item's online flag is true; listeners
			// receive the flag either way.
			if (item.online) {
				BuddyManager.getInstance().removeContact(contact);
			}
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyDeleted(item.account, item.online);
				}
			}

		}
	}

	/**
	 * Group-operation replies from here to the end share one shape: look up groupOpCallbacks by
	 * requestId, forward result and group fields, then unregister.
	 */
	@MessageHandler(message = 44051)
	public void onIMCreatePeerGroupRes(Replies2.UserReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onCreateBuddyGroupRes(reply.result, reply.groupId,
					reply.groupName);
		} else {
			IMLog.info(this,
					"onIMCreatePeerGroupRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44052)
	public void onIMAddPeerToGroupRes(Replies2.AccountReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onAddBuddyToGroupRes(reply.result, reply.groupId,
					reply.groupName);
		} else {
			IMLog.info(this, "onIMAddPeerToGroupRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44053)
	public void onIMDeletePeerGroupRes(Replies2.ProfileReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onDeleteBuddyGroupRes(reply.result, reply.groupId,
					reply.groupName);
		} else {
			IMLog.info(this,
					"onIMDeletePeerGroupRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44054)
	public void onIMDelPeerFromGroupRes(Replies2.StatusReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onDelBuddyFromGroupRes(reply.result, reply.groupId,
					reply.groupName);
		} else {
			IMLog.info(this,
					"onIMDelPeerFromGroupRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44055)
	public void onIMChangePeerGroupNameRes(Replies2.SessionReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			callback.onChangeBuddyGroupNameRes(reply.result, reply.groupId,
					reply.groupName);
		} else {
			IMLog.info(this,
					"onIMChangePeerGroupNameRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44056)
	public void onIMGetPeerGroupListRes(Replies2.MapReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			// Passes the reply's groups map straight through as group id to group name.
			callback.onGetBuddyGroupListRes(reply.result, reply.groups);
		} else {
			IMLog.info(this,
					"onIMGetPeerGroupListRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}

	@MessageHandler(message = 44057)
	public void onIMGetBuddyOfGroupRes(Replies2.ListReply reply) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(reply.requestId);
		if (callback != null) {
			// Forwards the group's accounts collection as the last argument along with the group
			// id and name.
			callback.onGetBuddyListOfGroupRes(reply.result, reply.groupId,
					reply.groupName, reply.accounts);
		} else {
			IMLog.info(this,
					"onIMGetBuddyOfGroupRes callback null,requestId:%d",
					reply.requestId);
		}
		unregisterCallback(reply.requestId, callback);
	}
}
