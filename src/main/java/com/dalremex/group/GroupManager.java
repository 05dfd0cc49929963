/*
 * Keeps the signed-in user's groups and member lists in memory, mirrors edits into the local
 * database and reconciles both with the group server. On the database path, the local group list
 * is read asynchronously. Its reply in onPostOperate sorts groups into four id lists by check
 * result and then asks the server for the user's group list. Stale local groups are then dropped
 * and each listed group's info is fetched and merged in. Three inner handlers take server pushes,
 * info replies and operation replies, update the shared state and tell registered observers and
 * listeners.
 */
package com.dalremex.group;

import android.content.ContentValues;
import android.util.Log;

import com.im.base.ImConfig;
import com.im.listener.IMCallBack;
import com.dalremex.base.AbstractImModule;
import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.common.AppSignature;
import com.dalremex.contact.Contact;
import com.dalremex.contact.ContactChangeListener;
import com.dalremex.contact.GroupDetail;
import com.dalremex.core.AsyncDbExecutor;
import com.dalremex.core.DbManager;
import com.dalremex.core.DbOperation;
import com.dalremex.core.PostOperateListener;
import com.dalremex.groupinfo.GroupInfoManager;
import com.dalremex.groupinfo.IMGroupInfoOpCallBack;
import com.dalremex.groupinfo.IMGroupOpCallBack;
import com.dalremex.groupinfo.IMGroupOpListener;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupManager extends AbstractImModule implements
		PostOperateListener {

	/**
	 * Type codes passed to GroupOpCompletedListener. The params sent here are: CREATE {name, group
	 * id, result}; DISMISS, KICK and QUIT {GroupDetail, null when the group is not held locally};
	 * CONFIRMJOIN {account, app message, GroupDetail}.
	 */
	public interface GroupOpType {
		int CREATE = 1;// 创建群聊
		int DISMISS = 2;// 解散群聊
		int JOIN = 3;// 加入群聊
		int INVITE = 4;// 邀请成员入群
		int PULL = 5;// 拉人入群
		int KICK = 6;
		int CHAT = 7;
		int CONFIRMJOIN = 8;
		int QUIT = 9;
		int CONFIRMINVITE = 10;
	}

	/**
	 * Null until init runs; each init replaces it.
	 */
	private static GroupManager instance = null;

	private IMGroupInfoOpCallBack infoCallback = null;
	private IMGroupOpListener notifyListener = null;
	private IMGroupOpCallBack opCallback = null;

	/**
	 * Groups held locally. The database load reply replaces this list wholesale; addContact and
	 * deleteContact then edit it in place.
	 */
	private ArrayList<GroupDetail> contacts = new ArrayList<GroupDetail>();
	/**
	 * Maps a group id to its member keys. Later member replies refill the same list object, so a
	 * list returned by getMembers stays current.
	 */
	private Map<Long, ArrayList<String>> memberMap = new HashMap<Long, ArrayList<String>>();
	private ArrayList<ContactChangeListener> observers = new ArrayList<ContactChangeListener>();
	private ArrayList<GroupOpCompletedListener> opListeners = new ArrayList<GroupOpCompletedListener>();
	private ArrayList<GroupMemberListener> memberListeners = new ArrayList<GroupMemberListener>();

	/**
	 * On load, ids are sorted by check result: 1 goes here, 3 to pending, 2 to admin and anything
	 * else to normal. When server info arrives they are read back to rebuild the check result,
	 * with pending first, then created, then admin.
	 */
	private ArrayList<Long> createdGroupIds = new ArrayList<Long>();
	private ArrayList<Long> pendingJoinIds = new ArrayList<Long>();
	private ArrayList<Long> normalGroupIds = new ArrayList<Long>();
	private ArrayList<Long> adminGroupIds = new ArrayList<Long>();

	/**
	 * The push listener is registered at once. With a client, a first install with server sync on
	 * only registers the info handler as a general callback and skips the database read. Otherwise
	 * the local list is loaded, which in turn starts the server sync. Without a client nothing is
	 * loaded.
	 */
	private GroupManager(AsyncDbExecutor client) {
		this.client = (DbManager) client;
		this.infoCallback = new GroupInfoResultCallback();
		this.notifyListener = new GroupNotifyListener();
		this.opCallback = new GroupOpResultCallback();
		// 注册群信息监听
		GroupInfoManager.getInstance().addListener(notifyListener);
		if (client != null) {
			if (client.getIsFirstInstall() && ImConfig.getInstance().isServerSyncEnabled())
				GroupInfoManager.getInstance().addCallBack((IMCallBack) infoCallback);
			else
				requestGroupList(null);
		}
	}

	@Override
	public void onPostOperate(DbOperation op) {
		// Only the group-list load (code 14) needs a follow-up here; replies to the insert, delete
		// and update codes 10 to 12 fall to default.
		switch (op.what) {
		case 14:
			onGroupListLoaded(op);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static GroupManager getInstance() {
		return instance;
	}

	public static void init(AsyncDbExecutor client) {
		// the previous account's manager stops answering group events and replies
		if (instance != null) {
			GroupInfoManager.getInstance().removeListener(instance.notifyListener);
			GroupInfoManager.getInstance().removeCallBack(instance.infoCallback);
			GroupInfoManager.getInstance().removeCallBack(instance.opCallback);
		}
		instance = new GroupManager(client);
	}

	/**
	 * The same handler is passed with every create, join, dismiss and quit request made through
	 * this class.
	 */
	public IMGroupOpCallBack getOpCallback() {
		return opCallback;
	}

	public void addOpListener(GroupOpCompletedListener l) {
		this.opListeners.add(l);
	}

	public void removeOpListener(GroupOpCompletedListener l) {
		this.opListeners.remove(l);
	}

	/**
	 * Listeners run synchronously in registration order. Adding or removing one from inside its
	 * callback would break the ArrayList iteration with ConcurrentModificationException.
	 */
	private void notifyOpCompleted(int type, Object[] params) {
		if (opListeners != null && opListeners.size() > 0) {
			for (GroupOpCompletedListener listener : opListeners) {
				listener.onGroupOpCompleted(type, params);
			}
		}
	}

	public void addMemberListener(GroupMemberListener l) {
		this.memberListeners.add(l);
	}

	public void removeMemberListener(GroupMemberListener l) {
		this.memberListeners.remove(l);
	}

	private void notifyMemberChanged(Long groupId) {
		if (memberListeners != null && memberListeners.size() > 0) {
			for (GroupMemberListener listener : memberListeners) {
				listener.onGroupMemberChanged(groupId);
			}
		}
	}

	/**
	 * Queues a database read with code 14. Because callback is this, the finished op comes back
	 * through onPostOperate; caller is only carried along.
	 */
	private void requestGroupList(OperateCallback caller) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
		} else {
			DbOperation op = new DbOperation();
			op.caller = caller;
			op.replyHandler = client;
			op.what = 14;
			op.data = null;
			op.callback = this;

			client.startAsyncWork(op);
		}
	}

	@SuppressWarnings("unchecked")
	private void onGroupListLoaded(DbOperation op) {
		// result is read as {ArrayList<GroupDetail>, Map<Long, ArrayList<String>>}, and both
		// fields are replaced rather than merged.
		Object[] result = (Object[]) op.result;
		contacts = (ArrayList<GroupDetail>) result[0];
		memberMap = (Map<Long, ArrayList<String>>) result[1];
		if (contacts != null) {
			for (GroupDetail detail : contacts) {
				// For example, a group with id "42" and check result 3 lands in pendingJoinIds as
				// 42L.
				if (detail.getCheckResult() == 1) {
					createdGroupIds.add(Long.valueOf(detail.getId()));
				} else if (detail.getCheckResult() == 3) {
					pendingJoinIds.add(Long.valueOf(detail.getId()));
				} else if (detail.getCheckResult() == 2) {
					adminGroupIds.add(Long.valueOf(detail.getId()));
				} else {
					normalGroupIds.add(Long.valueOf(detail.getId()));
				}
			}
		}
		// Server reconciliation starts only after the local list is in place, so
		// onGetMyGroupListRes compares against the loaded groups.
		GroupInfoManager.getInstance().getMyGroupList(infoCallback);
	}

	/**
	 * Linear scan by string id that returns null when nothing matches. Callers pass that null on
	 * to deleteContact, which ignores it, or to listeners.
	 */
	public GroupDetail findContact(String id) {
		for (GroupDetail c : contacts) {
			if (c.getId().compareTo(id) == 0) {
				return c;
			}
		}
		return null;
	}

	public ArrayList<GroupDetail> getContacts() {
		return this.contacts;
	}

	public ArrayList<String> getMembers(Long groupid) {
		return memberMap.get(groupid);
	}

	private boolean isFirstInstall() {
		return this.client.getIsFirstInstall();
	}

	public void addObserver(ContactChangeListener observer) {
		this.observers.add(observer);
	}

	public void removeObserver(ContactChangeListener observer) {
		this.observers.remove(observer);
	}

	private void notifyObservers() {
		if (observers != null) {
			for (ContactChangeListener o : observers) {
				o.onChanged();
			}
		}
	}

	/**
	 * Queues a database insert with code 10. The caller has already changed the in-memory list, so
	 * a missing client skips only the write.
	 */
	private void requestInsertContact(Contact c) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
		} else {
			DbOperation op = new DbOperation();
			op.caller = null;
			op.replyHandler = client;
			op.what = 10;
			op.data = new Object[] { c };
			op.callback = this;

			client.startAsyncWork(op);
		}
	}

	/**
	 * Same pattern with code 11 for a delete.
	 */
	private void requestDeleteContact(Contact c) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
		} else {
			DbOperation op = new DbOperation();
			op.caller = null;
			op.replyHandler = client;
			op.what = 11;
			op.data = new Object[] { c };
			op.callback = this;

			client.startAsyncWork(op);
		}
	}

	/**
	 * Same pattern with code 12, carrying the contact and the values to write.
	 */
	private void requestUpdateContact(Contact c, ContentValues update) {
		if (client == null) {
			IMLog.info(this, "Not Login DalreMex");
		} else {
			DbOperation op = new DbOperation();
			op.caller = null;
			op.replyHandler = client;
			op.what = 12;
			op.data = new Object[] { c, update };
			op.callback = this;

			client.startAsyncWork(op);
		}
	}

	/**
	 * Only type 1 contacts (groups) are handled. The values are applied to the object first, then
	 * the same values are queued for the database and observers are told. Null arguments and other
	 * types change nothing.
	 */
	public void updateContact(Contact c, ContentValues update) {
		boolean found = false;

		if (c == null || update == null) {
			IMLog.info(this, "contact is null");
			return;
		}

		if (c.getType() == 1) {
			GroupDetail gd = (GroupDetail) c;
			gd.fromValues(update);

			found = true;
		}

		if (true == found) {
			requestUpdateContact(c, update);
			notifyObservers();
		}
	}

	/**
	 * Null or non-group contacts are ignored, so callers may pass a failed findContact result
	 * directly.
	 */
	public void deleteContact(Contact c) {
		if (c != null && c.getType() == 1) {
			GroupDetail gd = (GroupDetail) c;

			contacts.remove(gd);
			requestDeleteContact(c);
			notifyObservers();
		}
	}

	/**
	 * Appends without checking for an existing group with the same id, then persists it and
	 * notifies observers.
	 */
	public void addContact(Contact c) {
		boolean found = false;

		if (c == null) {
			IMLog.info(this, "contact is null");
			return;
		}
		Log.e("imtrace", "GroupManager insertContact "
				+ ((GroupDetail) c).getGroupName());
		if (c.getType() == 1) {
			GroupDetail gd = (GroupDetail) c;
			contacts.add(gd);

			found = true;
		}

		if (true == found) {
			requestInsertContact(c);
			notifyObservers();
		}
	}

	public void createGroup(AppSignature sign, int type, int userlimit,
			String groupname, String description) {
		GroupInfoManager.getInstance().createGroup(sign, type, userlimit,
				groupname, description, opCallback);
	}

	public void applyJoinGroup(AppSignature sign, long groupid, String account,
			ArrayList<String> users) {
		GroupInfoManager.getInstance().inviteJoinGroup(sign, groupid, account,
				users, opCallback);
	}

	/**
	 * Long.valueOf makes ArrayList pick remove(Object) rather than remove(int index). The id
	 * leaves createdGroupIds before the request is sent, whatever the server later answers.
	 */
	public void dismissGroup(AppSignature sign, long groupid) {
		createdGroupIds.remove(Long.valueOf(groupid));
		GroupInfoManager.getInstance().dismissGroup(sign, groupid, opCallback);
	}

	/**
	 * Both role lists drop the id before the request goes out. The group itself is deleted only
	 * when onQuitGroupRes reports success.
	 */
	public void quitGroup(AppSignature sign, long groupid) {
		normalGroupIds.remove(Long.valueOf(groupid));
		adminGroupIds.remove(Long.valueOf(groupid));
		GroupInfoManager.getInstance().quitGroup(sign, groupid, opCallback);
	}

	/**
	 * Inserts a received system message into the group's conversation, creating and registering
	 * the conversation if none exists. Keys are joined with commas and the text is appended with
	 * no separator, so keys [a, b] with 加入群聊 give a,b加入群聊.
	 */
	private void addGroupMessage(Long groupId, ArrayList<String> keys,
			String content) {
		GroupDetail group = findContact(String.valueOf(groupId));
		Conversation c = ConversationManager.getInstance().findConversation(
				group);
		if (c == null) {
			c = new Conversation(group);
			ConversationManager.getInstance().addConversation(c);
		}
		IMMessage2 msg = IMMessageFactory2.createRecvMessage(12);
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i < keys.size() - 1) {
				key.append(keys.get(i) + ",");
			} else {
				key.append(keys.get(i));
			}
		}
		key.append(content);
		msg.setMsgTime(System.currentTimeMillis());
		msg.setContent(key.toString());

		ConversationManager.getInstance().insertMessage(msg, c);
	}

	/**
	 * Handles server pushes about groups. Member changes add a system message and re-request the
	 * group's info, while dismiss and being kicked remove the local group.
	 */
	private class GroupNotifyListener implements IMGroupOpListener {

		@Override
		public void onDismissGroupNotify(Long groupId) {
			Log.e("imtrace", " GroupManager onDismissGroupNotify");
			GroupDetail group = findContact(String.valueOf(groupId));
			deleteContact(group);
			notifyOpCompleted(GroupOpType.DISMISS, new Object[] { group });
		}

		@Override
		public void onApplyJoinGroupNotify(Long groupId, String account,
				String appMsg) {
			Log.e("imtrace", " GroupManager onApplyJoinGroupNotify");
			GroupDetail group = findContact(String.valueOf(groupId));
			notifyOpCompleted(GroupOpType.CONFIRMJOIN, new Object[] { account,
					appMsg, group });
		}

		@Override
		public void onNewMemberJoinGroupNotify(Long groupId,
				ArrayList<String> keys) {
			Log.e("imtrace", " GroupManager onNewMemberJoinGroupNotify");
			addGroupMessage(groupId, keys, "加入群聊");
			GroupInfoManager.getInstance().getGroupInfoById(groupId,
					infoCallback);
		}

		@Override
		public void onMyselfApplyJoinGroupResultNotify(Long groupId, int res) {
			Log.e("imtrace",
					" GroupManager onMyselfApplyJoinGroupResultNotify");
		}

		@Override
		public void onQuitGroupNotify(Long groupId, String appKey) {
			Log.e("imtrace", " GroupManager onQuitGroupNotify");
			ArrayList<String> keys = new ArrayList<String>();
			keys.add(appKey);
			addGroupMessage(groupId, keys, "退出群聊");
			GroupInfoManager.getInstance().getGroupInfoById(groupId,
					infoCallback);
		}

		@Override
		public void onInviteMeToJoinGroupNotify(Long groupId,
				String inviteAppKey, String appMsg) {
			Log.e("imtrace",
					" GroupManager onInviteMeToJoinGroupNotify, gid = "
							+ groupId + " inviteAccount = " + inviteAppKey
							+ "  inviteMsg = " + appMsg);
			// The id moves to createdGroupIds and out of the admin and pending lists, so the check
			// result rebuilt in onGetGroupInfoRes becomes 1.
			createdGroupIds.add(groupId);
			adminGroupIds.remove(groupId);
			pendingJoinIds.remove(groupId);
			GroupInfoManager.getInstance().getGroupInfo(groupId.longValue(), infoCallback);
		}

		@Override
		public void onPullMeToJoinGroupNotify(Long groupId, String operatorKey) {
			Log.e("imtrace", " GroupManager onPullMeToJoinGroupNotify");
		}

		@Override
		public void onKickoutMemberGroupNotify(Long groupId,
				ArrayList<String> keys) {
			Log.e("imtrace", " GroupManager onKickoutMemberGroupNotify");
			addGroupMessage(groupId, keys, "被踢出群聊");
			GroupInfoManager.getInstance().getGroupInfoById(groupId,
					infoCallback);
		}

		@Override
		public void onMyselfBeKickFromGroupNotify(Long groupId) {
			Log.e("imtrace", " GroupManager onMyselfBeKickFromGroupNotify");
			GroupDetail group = findContact(String.valueOf(groupId));
			// Listeners are told before the group is deleted, while in dismiss deletion comes
			// first.
			notifyOpCompleted(GroupOpType.KICK, new Object[] { group });
			deleteContact(group);
		}

	}

	/**
	 * Handles replies to info, group-list and member-list requests; results other than 0 are only
	 * logged.
	 */
	private class GroupInfoResultCallback implements IMGroupInfoOpCallBack {

		@Override
		public void onGetGroupInfoRes(int res, Long groupId, int count,
				String creator, String owner, int limit, String name,
				String introduce) {
			IMLog.info(this, "get group info from server res,rescode:%d", res);
			if (res == 0) {
				// Only count 0 is acted on; other counts are ignored.
				switch (count) {
				case 0:
					// 查看本地是否有合适的群聊
					GroupDetail group = findContact(String.valueOf(groupId));
					if (group == null) {
						// 群聊不存在，新增群信息
						GroupDetail c = new GroupDetail(String.valueOf(groupId));
						c.setGroupName(name);
						c.setDescription(introduce);
						c.setCreator(creator);
						c.setOwner(owner);
						c.setMemberLimit(limit);
						// A new group found in none of the four lists is added without a check
						// result set here. Only a normal group also triggers getGroupInfoById.
						if (pendingJoinIds.contains(groupId)) {
							c.setCheckResult(3);
						} else if (createdGroupIds.contains(groupId)) {
							c.setCheckResult(1);
						} else if (adminGroupIds.contains(groupId)) {
							c.setCheckResult(2);
						} else if (normalGroupIds.contains(groupId)) {
							c.setCheckResult(0);
							GroupInfoManager.getInstance().getGroupInfoById(
									groupId, this);
						}
						addContact(c);
					} else {
						// 更新本地群聊信息
						group.setGroupName(name);
						group.setDescription(introduce);
						group.setCreator(creator);
						group.setOwner(owner);
						group.setMemberLimit(limit);
						if (pendingJoinIds.contains(groupId)) {
							group.setCheckResult(3);
						} else if (createdGroupIds.contains(groupId)) {
							group.setCheckResult(1);
						} else if (adminGroupIds.contains(groupId)) {
							group.setCheckResult(2);
						} else {
							group.setCheckResult(0);
							GroupInfoManager.getInstance().getGroupInfoById(
									groupId, this);
						}
						// toContentValues feeds the fields just set back through updateContact,
						// which reapplies them and queues the database write.
						updateContact(group, group.toContentValues());
					}
					break;
				default:
					break;
				}
			}

		}

		@Override
		public void onGetMyGroupListRes(int res, Map<Long, Integer> mytypes) {
			IMLog.info(this, "get group list from server res,rescode:%d", res);
			if (res == 0) {
				// 删除本地多余的群组，即服务器没有，本地存在的群
				ArrayList<Long> remove = new ArrayList<Long>();
				// Ids are gathered first because deleteContact removes from contacts, which would
				// break this loop's iteration.
				for (GroupDetail g : contacts) {
					Long id = Long.valueOf(g.getId());
					if (!mytypes.containsKey(id)) {
						remove.add(id);
					}
				}
				for (Long id : remove) {
					GroupDetail delete = findContact(String.valueOf(id));
					normalGroupIds.remove(id);
					createdGroupIds.remove(id);
					pendingJoinIds.remove(id);
					adminGroupIds.remove(id);
					deleteContact(delete);
				}
				// 获取每个群组的信息
				for (Map.Entry<Long, Integer> g : mytypes.entrySet()) {
					Long id = g.getKey();
					IMLog.info(this, "group id =%d, type=%d", id, g.getValue());
					GroupInfoManager.getInstance().getGroupInfo(id.longValue(), this);
				}
			}
		}

		@Override
		public void onGetGroupMemberListRes(int res, Long groupId,
				ArrayList<String> member) {
			IMLog.info(this, "get group member list, resCode:%d", res);
			Log.e("imtrace", "GroupManager onGetGroupMemberList.resCode = "
					+ res + "gid = " + groupId + " member.size = "
					+ member.size());
			if (res == 0) {
				// The first reply for a group stores the given list itself. Later replies refill
				// the existing list so that references from getMembers see the change.
				if (!memberMap.containsKey(groupId)) {
					memberMap.put(groupId, member);
				} else {
					ArrayList<String> keys = memberMap.get(groupId);
					keys.clear();
					keys.addAll(member);
				}
				notifyMemberChanged(groupId);
			}
		}

	}

	/**
	 * Handles replies to requests this class sends. Only successful create, dismiss and quit
	 * results, and invite responses of 0 or 7, change state.
	 */
	private class GroupOpResultCallback implements IMGroupOpCallBack {

		@Override
		public void onCreateGroupRes(String name, Long groupid, int res) {
			IMLog.info(this, "create group res:%d,groupname:%s groupid:%d", res,
					name, groupid);
			if (res == 0) {
				GroupInfoManager.getInstance().getGroupInfo(groupid.longValue(),
						infoCallback);
				// params are {name, groupid, res}, and res is always 0 on this path.
				notifyOpCompleted(GroupOpType.CREATE, new Object[] { name,
						groupid, res });
			}
		}

		@Override
		public void onDismissGroupRes(Long groupid, int res) {
			Log.e("imtrace", " GroupManager onDismissGroupRes");
			if (res == 0) {
				GroupDetail c = findContact(String.valueOf(groupid));
				deleteContact(c);
				notifyOpCompleted(GroupOpType.DISMISS, new Object[] { c });
			}
		}

		@Override
		public void onApplyJoinGroupRes(Long groupid, int rescode) {
			Log.e("imtrace", " GroupManager onApplyJoinGroupRes");
		}

		@Override
		public void onAdminConfirmApplyJoinRes(Long groupid, String account,
				int rescode) {
			Log.e("imtrace", " GroupManager onAdminConfirmApplyJoinRes");
		}

		@Override
		public void onQuitGroupRes(Long groupid, int rescode) {
			Log.e("imtrace", " GroupManager onQuitGroupRes");
			if (rescode == 0) {
				GroupDetail c = findContact(String.valueOf(groupid));
				deleteContact(c);
				notifyOpCompleted(GroupOpType.QUIT, new Object[] { c });
			}
		}

		@Override
		public void onInviteJoinGroupRes(Long groupid, ArrayList<String> account, int rescode) {
			Log.e("imtrace", 
					" GroupManager onInviteJoinGroup resCode = " + rescode);
			if (rescode == 0) {
				Log.e("imtrace", " GroupManager invite join group successed!");
			}
		}

		@Override
		public void onResponseInviteJoinGroupRes(Long groupid, String account,
				int rescode) {
			Log.e("imtrace",
					" GroupManager onResponseInviteJoinGroupRes rescode = "
							+ rescode);
			// A result of 0 or 7 leads to fetching the group info, whose reply adds or updates the
			// group locally.
			if (rescode == 0 || rescode == 7) {
				GroupInfoManager.getInstance().getGroupInfo(groupid.longValue(),
						infoCallback);
			}
		}

		@Override
		public void onPullJoinGroupRes(Long groupid, ArrayList<String> account, int rescode) {
			Log.e("imtrace", " GroupManager onPullJoinGroupRes");
		}

		@Override
		public void onKickMemberFromGroupRes(Long groupid, int rescode) {
			Log.e("imtrace",
					" GroupManager onKickMemberFromGroupRes rescode = "
							+ rescode);
		}

	}
}
