package com.dalremex.buddy;

import android.content.ContentValues;
import android.os.Looper;
import android.util.SparseArray;

import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.YYHandler;
import com.im.net.message.response.AddPeerNewPeerNtfy;
import com.im.net.message.response.AddPeerPeerRes;
import com.im.net.message.response.AddPeerReqNtfy;
import com.im.net.message.response.AddPeerResServerAck;
import com.im.net.message.response.AddPeerServerAck;
import com.im.net.message.response.AddPeerToGroupRes;
import com.im.net.message.response.ChangePeerGroupNameRes;
import com.im.net.message.ContactItem;
import com.im.net.message.response.CreatePeerGroupRes;
import com.im.net.message.response.DelPeerFromGroupRes;
import com.im.net.message.response.DelPeerReqNtfy;
import com.im.net.message.response.DelPeerServerAck;
import com.im.net.message.response.DeletePeerGroupRes;
import com.im.net.message.EntryItem;
import com.im.net.message.response.GetBuddyOfGroupRes;
import com.im.net.message.response.GetMyPeerListRes;
import com.im.net.message.response.GetPeerGroupListRes;
import com.im.net.message.MemberItem;
import com.im.net.message.response.UpdatePeerRemarkRes;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.ContactManager;
import com.dalremex.utils.IMLog;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This is buddy op and group op handler
 */
public class BuddyMessageHandler extends YYHandler {
	/**
	 * Single instance, created lazily by getInstance and bound to the main looper.
	 */
	private static BuddyMessageHandler instance = null;
	/**
	 * Pending callbacks, keyed by request id, one map per callback type. Each entry is removed
	 * once its response has been handled.
	 */
	private SparseArray<IMFreshBuddyCallback> freshBuddyCallbacks = new SparseArray<IMFreshBuddyCallback>();
	private SparseArray<IMBuddyOpCallback> buddyOpCallbacks = new SparseArray<IMBuddyOpCallback>();
	/**
	 * Listeners persist until removed, unlike the one-shot callbacks. The copy-on-write set
	 * ignores duplicate adds and lets a listener add or remove listeners while a notification loop
	 * is running, because the loop iterates over a snapshot.
	 */
	private CopyOnWriteArraySet<IMBuddyOpListener> buddyListeners = new CopyOnWriteArraySet<IMBuddyOpListener>();
	private SparseArray<IMBuddyGroupOpCallback> groupOpCallbacks = new SparseArray<IMBuddyGroupOpCallback>();

	private BuddyMessageHandler(Looper looper) {
		super(looper);
	}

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
		// Listeners of any other IMListener type are ignored, not rejected.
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
		// The checks are not exclusive: a callback implementing several of these interfaces is
		// stored in each matching map under the same request id. A null callback matches none and
		// is not stored.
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
		// Removal is by request id, in each map whose type the callback has. A null callback,
		// which is what the handlers pass when the lookup found nothing, removes nothing.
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

	@MessageHandler(message = 44001)
	public void onIMGetMyPeerListRes(GetMyPeerListRes request) {
		// Every listed account gets a stored contact. New ones are added and existing ones are
		// updated. The nickname is set to empty both in memory and in the "nick_name" column.
		for (String account : request.getAccounts()) {
			IMLog.info(this, "buddy account=%s", account);
			BuddyContact contact = (BuddyContact) ContactManager.getInstance()
					.findContact(0, account);
			if (contact == null) {
				contact = new BuddyContact(account);
				contact.setNickName("");
				ContactManager.getInstance().addContact(contact);
			} else {
				contact.setNickName("");
				ContentValues values = new ContentValues();
				values.put("nick_name", "");
				ContactManager.getInstance().updateContact(contact, values);
			}
		}
		// The callback fires after the contacts are written, so it sees the refreshed store. It
		// receives the same account list that was just stored.
		IMFreshBuddyCallback callback = freshBuddyCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onGetBuddyListRes(request.getAccounts());
		} else {
			IMLog.info(this, "onIMGetMyPeerListRes callback null,requestId:%d",
					request.requestId);
		}
		// Callbacks are one-shot: after this, a second response with the same request id finds no
		// callback and is only logged.
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44002)
	public void onIMUpdatePeerRemarkRes(UpdatePeerRemarkRes request) {
		// The same pattern applies to every buddy-op response from here on: look up by request id,
		// report account and result, then drop the entry.
		IMBuddyOpCallback callback = buddyOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(request.account, request.result);
		} else {
			IMLog.info(this,
					"onIMUpdatePeerRemarkRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44003)
	public void onIMAddPeerServerAck(AddPeerServerAck request) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(request.account, request.result);
		} else {
			IMLog.info(this, "onIMAddPeerServerAck callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44004)
	public void onIMAddPeerResServerAck(AddPeerResServerAck request) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(request.account, request.result);
		} else {
			IMLog.info(this,
					"onIMAddPeerResServerAck callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44005)
	public void onIMDelPeerServerAck(DelPeerServerAck request) {
		IMBuddyOpCallback callback = buddyOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onBuddyOperationCallBack(request.account, request.result);
		} else {
			IMLog.info(this, "onIMDelPeerServerAck callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44006)
	public void onIMAddPeerPeerRes(AddPeerPeerRes request) {
		// result 0 is reported as agreed and 1 as refused. Any other value updates nothing and
		// notifies no listener.
		for (EntryItem item : request.items) {
			if (item.result == 0) {
				BuddyContact contact = (BuddyContact) ContactManager
						.getInstance().findContact(0, item.account);
				if (null == contact) {
					IMLog.info(this, "error");
				} else {
					ContentValues values = new ContentValues();
					// Only an agreed peer that is already stored gets check_result 0. A refused
					// peer's stored contact is left as it was.
					values.put("check_result", 0);
					ContactManager.getInstance().updateContact(contact, values);
				}
			} else if (item.result == 1) {
				BuddyContact contact = (BuddyContact) ContactManager
						.getInstance().findContact(0, item.account);
				if (null == contact) {
					IMLog.info(this, "error");
				}
			}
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
	public void onIMAddPeerNewPeerNtfy(AddPeerNewPeerNtfy request) {
		for (String account : request.accounts) {
			BuddyContact contact = (BuddyContact) ContactManager.getInstance()
					.findContact(0, account);
			// A new buddy ends with check_result 0 whether or not it was stored before. Listeners
			// are told once per account, after the store is updated.
			if (contact == null) {
				contact = new BuddyContact(account);
				contact.setCheckResult(0);
				ContactManager.getInstance().addContact(contact);
			} else {
				ContentValues values = new ContentValues();
				values.put("check_result", 0);
				ContactManager.getInstance().updateContact(contact, values);
			}
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyAdded(account);
				}
			}
		}
	}

	@MessageHandler(message = 44008)
	public void onIMAddPeerReqNtfy(AddPeerReqNtfy request) {
		for (ContactItem item : request.items) {
			BuddyContact contact = (BuddyContact) ContactManager.getInstance()
					.findContact(0, item.account);
			// An incoming invite stores a contact only if none exists. It gets the current time
			// and check_result 3. An existing contact keeps its current state, but listeners are
			// still notified.
			if (contact == null) {
				contact = new BuddyContact(item.account);
				contact.setAddTime(System.currentTimeMillis());
				contact.setCheckResult(3);
				ContactManager.getInstance().addContact(contact);
			}
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyInvited(item.account, item.nickName,
							item.remark, item.needCheck);
				}
			}
		}
	}

	@MessageHandler(message = 44009)
	public void onIMDelPeerReqNtfy(DelPeerReqNtfy request) {
		for (MemberItem item : request.items) {
			BuddyContact contact = (BuddyContact) ContactManager.getInstance()
					.findContact(0, item.account);
			if (contact == null) {
				IMLog.info(this, "error");
			}
			// The contact is removed from the store only when item.online is true. Listeners are
			// told in both cases and receive the flag.
			if (item.online) {
				ContactManager.getInstance().removeContact(contact);
			}
			for (final IMBuddyOpListener listener : buddyListeners) {
				if (listener != null) {
					listener.onBuddyDeleted(item.account, item.online);
				}
			}

		}
	}

	@MessageHandler(message = 44051)
	public void onIMCreatePeerGroupRes(CreatePeerGroupRes request) {
		// Group-op responses follow the same pattern: look up by request id, forward the response
		// fields, then drop the entry.
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onCreateBuddyGroupRes(request.result, request.groupId,
					request.groupName);
		} else {
			IMLog.info(this,
					"onIMCreatePeerGroupRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44052)
	public void onIMAddPeerToGroupRes(AddPeerToGroupRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onAddBuddyToGroupRes(request.result, request.groupId,
					request.groupName);
		} else {
			IMLog.info(this, "onIMAddPeerToGroupRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44053)
	public void onIMDeletePeerGroupRes(DeletePeerGroupRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onDeleteBuddyGroupRes(request.result, request.groupId,
					request.groupName);
		} else {
			IMLog.info(this,
					"onIMDeletePeerGroupRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44054)
	public void onIMDelPeerFromGroupRes(DelPeerFromGroupRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onDelBuddyFromGroupRes(request.result, request.groupId,
					request.groupName);
		} else {
			IMLog.info(this,
					"onIMDelPeerFromGroupRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44055)
	public void onIMChangePeerGroupNameRes(ChangePeerGroupNameRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onChangeBuddyGroupNameRes(request.result, request.groupId,
					request.groupName);
		} else {
			IMLog.info(this,
					"onIMChangePeerGroupNameRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44056)
	public void onIMGetPeerGroupListRes(GetPeerGroupListRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			// The group map from the response is passed through as is. An empty map reaches the
			// callback unchanged.
			callback.onGetBuddyGroupListRes(request.result, request.groups);
		} else {
			IMLog.info(this,
					"onIMGetPeerGroupListRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}

	@MessageHandler(message = 44057)
	public void onIMGetBuddyOfGroupRes(GetBuddyOfGroupRes request) {
		IMBuddyGroupOpCallback callback = groupOpCallbacks.get(request.requestId);
		if (callback != null) {
			callback.onGetBuddyListOfGroupRes(request.result, request.groupId,
					request.groupName, request.accounts);
		} else {
			IMLog.info(this,
					"onIMGetBuddyOfGroupRes callback null,requestId:%d",
					request.requestId);
		}
		unregisterCallback(request.requestId, callback);
	}
}
