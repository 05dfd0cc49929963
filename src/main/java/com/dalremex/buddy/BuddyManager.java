package com.dalremex.buddy;

import android.content.ContentValues;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.base.RequestIds;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.HandlerManager;
import com.im.net.message.Requests.BulkRequest;
import com.im.net.message.Requests.IndexRequest;
import com.im.net.message.Requests.SearchRequest;
import com.im.net.message.Requests.UpdateRequest;
import com.im.net.message.Requests.NameRequest;
import com.im.net.message.Requests.ListRequest;
import com.im.net.message.Requests.ToggleRequest;
import com.im.net.message.Requests.DeleteRequest;
import com.im.net.message.Requests.SaveRequest;
import com.im.net.message.Requests.IdRequest;
import com.im.net.message.Requests.CountRequest;
import com.im.net.message.Requests.LookupRequest;
import com.im.outlet.IMModule;
import com.dalremex.common.AppSignature;
import com.dalremex.contact.BuddyContact;

import java.util.Collection;

/**
 * This is buddy manager
 */
public class BuddyManager {

	/**
	 * Created only while the BUDDY module flag is set.
	 */
	private static BuddyManager instance = null;

	/**
	 * single instance
	 * */
	public static BuddyManager getInstance() {
		// Returns null when the module flags lack BUDDY, so callers must check for null. The
		// handler is registered with HandlerManager only when the instance is first created, so it
		// is registered once.
		synchronized (BuddyManager.class) {
			if ((ImConfig.getInstance().getModuleFlags() & IMModule.IMModuleUse.BUDDY) != IMModule.IMModuleUse.BUDDY) {
				return null;
			} else {
				if (null == instance) {
					instance = new BuddyManager();
					HandlerManager.getInstance().registerHandler(
							BuddyMessageHandler.getInstance());
				}
				return instance;
			}
		}
	}

	private BuddyManager() {

	}

	/**
	 * add contact listener
	 * 
	 * @param listener
	 *            : is listener
	 * */
	public void addListener(IMListener listener) {
		BuddyMessageHandler.getInstance().addListener(listener);
	}

	/**
	 * remove contact listener
	 * 
	 * @param listener
	 *            : is listener
	 * */
	public void removeListener(IMListener listener) {
		BuddyMessageHandler.getInstance().removeListener(listener);
	}

	/**
	 * register call back
	 * 
	 * @param requestId
	 *            : request id
	 * @param callback
	 *            :call back
	 * */
	private void registerCallback(int requestId, IMCallBack callback) {
		BuddyMessageHandler.getInstance().registerCallback(requestId, callback);
	}

	/**
	 * get buddy list
	 * 
	 * @param callback
	 *            : callback
	 * */
	public void getBuddyList(IMFreshBuddyCallback callback) {
		// Every request follows this order: take a fresh request id, register the callback under
		// it, then send. The callback must be in place before sending so that the response handler
		// can find it by id.
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		IdRequest request = new IdRequest(requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * accept buddy
	 * 
	 * @param account
	 *            : buddy id
	 * @param callback
	 *            : callback
	 * */
	public void acceptBuddy(String account, IMBuddyOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		// The local contact is marked check_result 0 before the server answers. A failed result in
		// the callback does not undo this.
		BuddyContact contact = (BuddyContact) com.dalremex.contact.BuddyManager.getInstance()
				.findContact(0, account);
		ContentValues values = new ContentValues();
		values.put("check_result", 0);
		com.dalremex.contact.BuddyManager.getInstance().updateContact(contact, values);
		// The first argument is 0 here and 1 in deleteBuddy, which sends the same request type.
		IndexRequest request = new IndexRequest(0, account, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * invite buddy to system
	 * 
	 * @param account
	 *            :invitor id
	 * @param peerAccount
	 *            : invitee id
	 * @param remark
	 *            : remark
	 * @param signature
	 *            : signature
	 * @param callback
	 *            : callback
	 * */
	public void inviteBuddy(String account, String peerAccount, String remark,
			AppSignature signature, IMBuddyOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		BuddyContact contact = (BuddyContact) com.dalremex.contact.BuddyManager.getInstance()
				.findContact(0, peerAccount);
		// An outgoing invite stores the peer with check_result 1 and the current time, only if no
		// contact exists. An existing contact is left unchanged.
		if (contact == null) {
			contact = new BuddyContact(peerAccount);
			contact.setAddTime(System.currentTimeMillis());
			contact.setCheckResult(1);
			com.dalremex.contact.BuddyManager.getInstance().addContact(contact);
		}
		// signature must be non-null because its fields are read here. The nonce string is sent as
		// bytes in the platform default charset.
		BulkRequest request = new BulkRequest(account, peerAccount,
				signature.mAppSignature, signature.mGenTs,
				signature.mGenNonce.getBytes(), remark, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * update buddy remark
	 * 
	 * @param account
	 *            : invitor account id
	 * @param remark
	 *            : remark
	 * @param callback
	 *            : call back
	 * */
	public void updateBuddyRemark(String account, String remark,
			IMBuddyOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		LookupRequest request = new LookupRequest(account, remark,
				requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * delete buddy
	 * 
	 * @param account
	 *            : buddy id
	 * @param callback
	 *            : callback
	 * */
	public void deleteBuddy(String account, IMBuddyOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		// The contact is removed locally before the server confirms, and a failed result in the
		// callback does not restore it.
		BuddyContact contact = (BuddyContact) com.dalremex.contact.BuddyManager.getInstance()
				.findContact(0, account);
		com.dalremex.contact.BuddyManager.getInstance().removeContact(contact);
		IndexRequest request = new IndexRequest(1, account, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * update buddy flag
	 * 
	 * @param account
	 *            :			account id
	 * @param isBlack
	 *            :         			flag
	 * @param callback
	 *            : 			then callback
	 * */
	public void updateBuddyFlag(String account, boolean isBlack,
			IMBuddyOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		// Like deleteBuddy, this removes the local contact first. It then sends ToggleRequest
		// carrying the isBlack flag.
		BuddyContact contact = (BuddyContact) com.dalremex.contact.BuddyManager.getInstance()
				.findContact(0, account);
		com.dalremex.contact.BuddyManager.getInstance().removeContact(contact);
		ToggleRequest request = new ToggleRequest(isBlack, account, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * create buddy group
	 * 
	 * @param groupName
	 *            : group name
	 * @param callback
	 *            : callback
	 * */
	public void createBuddyGroup(String groupName,
			IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		NameRequest request = new NameRequest(groupName, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * add buddy to group
	 * 
	 * @param account
	 *            : account id
	 * @param groupId
	 *            : group id
	 * @param IterAccount
	 *            : acount collection
	 * @param callback
	 *            :calback
	 * */
	public void addBuddyToGroup(String account, long groupId,
			Collection<String> IterAccount, IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		// account and IterAccount are passed through without checks. An empty collection is sent
		// as is.
		SearchRequest request = new SearchRequest(groupId, account,
				IterAccount, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * delete buddy group
	 * 
	 * @param account
	 *            : account id
	 * @param groupId
	 *            : group id
	 * @param callback
	 *            : is callback
	 * */
	public void deleteBuddyGroup(String account, long groupId,
			IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		DeleteRequest request = new DeleteRequest(groupId, account,
				requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * change buddy group name
	 * 
	 * @param account
	 *            : account id
	 * @param groupId
	 *            : group id
	 * @param groupName
	 *            : group name
	 * @param callback
	 *            : callback
	 * */
	public void changeBuddyGroupName(String account, long groupId,
			String groupName, IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		UpdateRequest request = new UpdateRequest(groupId,
				account, groupName, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * get buddy group list
	 * 
	 * @param callback
	 *            : is callback
	 * */
	public void getBuddyGroupList(IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		CountRequest request = new CountRequest(requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * remove buddy from group
	 * 
	 * @param account
	 *            : account id
	 * @param groupId
	 *            : group id
	 * @param IterAccount
	 *            : account collection
	 * @param callback
	 *            : callback
	 * */
	public void removeBuddyFromGroup(String account, long groupId,
			Collection<String> IterAccount, IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		ListRequest request = new ListRequest(groupId, account,
				IterAccount, requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}

	/**
	 * get buddy list of group
	 * 
	 * @param account
	 *            : account
	 * @param groupId
	 *            : group
	 * @param callback
	 *            : callback
	 * */
	public void getBuddyListOfGroup(String account, long groupId,
			IMBuddyGroupOpCallback callback) {
		int requestId = RequestIds.next();
		registerCallback(requestId, callback);
		SaveRequest request = new SaveRequest(groupId, account,
				requestId);
		ImClient.getInstance().getConnection().sendRequest(request);
	}
}
