/*
 * Sends group requests to the IM client and routes their replies to callers through
 * GroupOpDispatcher. A caller gets the manager from getInstance, adds IMGroupOpListener objects
 * for group notices, and calls one request method per operation with a callback. Each request
 * method registers its callback with the dispatcher and then hands one request object to the
 * client sender. Nothing is returned: the outcome reaches the callback when the dispatcher's
 * handler for the matching reply runs. The manager holds no state of its own, since the listener
 * and callback sets live in the dispatcher singleton.
 */
package com.dalremex.groupinfo;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.net.message.RequestMessages;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.HandlerManager;
import com.im.outlet.IMModule;
import com.dalremex.common.AppSignature;

import java.util.ArrayList;

public class GroupInfoManager {

    /**
     * Created only by the first getInstance call made while the group module is enabled.
     */
    private static GroupInfoManager instance = null;

    /** 未启用群模块时返回 null. */
    public static GroupInfoManager getInstance() {
        // Locking on the class stops two threads from both seeing a null instance and each
        // creating and registering one.
        synchronized (GroupInfoManager.class) {
            // The module flag is tested on every call, before the instance check, so once the
            // GROUP bits are cleared, later calls return null even though an instance exists. The
            // mask must contain every bit of GROUP: if use & GROUP is zero, the comparison fails
            // and null is returned.
            if ((ImConfig.getInstance().getModuleUse() & IMModule.IMModuleUse.GROUP) != IMModule.IMModuleUse.GROUP) {
                return null;
            }
            if (instance == null) {
                instance = new GroupInfoManager();
                // This runs only when the instance is first created, so the dispatcher is handed
                // to HandlerManager exactly once; this is the only place it is registered.
                HandlerManager.getInstance().registerHandler(GroupOpDispatcher.getInstance());
            }
            return instance;
        }
    }

    /**
     * Private so that every instance comes from getInstance, which enforces the module check.
     */
    private GroupInfoManager() {}

    /**
     * Only listeners that implement IMGroupOpListener are stored; any other IMListener, and null,
     * is dropped without error.
     */
    public void addListener(IMListener listener) {
        GroupOpDispatcher.getInstance().addOpListener(listener);
    }

    public void removeListener(IMListener listener) {
        GroupOpDispatcher.getInstance().removeOpListener(listener);
    }

    /**
     * A callback that implements both IMGroupOpCallBack and IMGroupInfoOpCallBack is stored in
     * both dispatcher sets; one that implements neither, or null, is ignored while the request is
     * still sent.
     */
    public void addCallBack(IMCallBack callBack) {
        GroupOpDispatcher.getInstance().addCallBack(callBack);
    }

    public void removeCallBack(IMCallBack callBack) {
        GroupOpDispatcher.getInstance().removeCallBack(callBack);
    }

    /**
     * 获取群信息
     * 
     * @param groupId
     *            : 群ID
     * @param callBack
     *            : CallBack
     */
    public void getGroupInfo(long groupId, IMGroupInfoOpCallBack callBack) {
        // Removing before adding moves the callback to the end of the dispatcher's ordered set, so
        // it is notified after callbacks registered earlier; the set already prevents duplicates.
        // Nothing removes the callback when its reply arrives, so it keeps receiving every later
        // reply of the same kinds, including replies to other callers' requests.
        removeCallBack(callBack);
        addCallBack(callBack);
        // The request carries only groupId; the answer reaches every registered info callback
        // through onGetGroupInfoRes.
        RequestMessages.TimeRequest request = new RequestMessages.TimeRequest(groupId);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    public void getGroupInfoById(Long groupId, IMGroupInfoOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // Same flow as getGroupInfo, but with a different request type that receives the boxed
        // groupId.
        RequestMessages.UserIdRequest request = new RequestMessages.UserIdRequest(groupId);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 获取我的群信息列表
     * 
     * @param callBack
     *            : CallBack
     */
    public void getMyGroupList(IMGroupInfoOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // The request has no fields; the answer comes back through onGetMyGroupListRes as a map
        // from Long ids to Integer values.
        RequestMessages.EmptyRequest request = new RequestMessages.EmptyRequest();
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 创建群组
     * 
     * @param gName
     *            : 群组名
     * @param callBack
     *            : CallBack
     */
    public void createGroup(AppSignature appSignature, int levleRE, int typeRE, String mName,
                            String gName, IMGroupOpCallBack callBack) {
        // appSignature is read only after the callback is registered, so a null signature throws
        // here and leaves the callback in the dispatcher set.
        removeCallBack(callBack);
        addCallBack(callBack);
        // For this constructor the order is level, type, mName, gName, then signature, timestamp
        // and nonce.
        RequestMessages.SyncRequest request =
                new RequestMessages.SyncRequest(levleRE, typeRE, mName, gName, appSignature.mAppSignature,
                        appSignature.mGenTs, appSignature.mGenNonce);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 解散群
     * 
     * @param groupId
     *            : 群ID
     * @param callBack
     *            : CallBack
     */
    public void dismissGroup(AppSignature appSignature, long groupId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        RequestMessages.LogoutRequest request =
                new RequestMessages.LogoutRequest(groupId, appSignature.mAppSignature, appSignature.mGenTs,
                        appSignature.mGenNonce);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 同意用户入群
     * 
     * @param groupId
     *            : 群ID
     * @param userId
     *            : 拉入群的用户ID
     * @param callBack
     *            : CallBack
     */
    public void confirmApplyJoinGroup(AppSignature appSignature, long groupId, String userId,
                                      IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // Here the nonce comes before the timestamp. Each request constructor takes the signature
        // fields in its own order, so copy the order from the existing call for that request type.
        RequestMessages.RegisterRequest request =
                new RequestMessages.RegisterRequest(groupId, userId, appSignature.mAppSignature,
                        appSignature.mGenNonce, appSignature.mGenTs);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 添加群管理员
     * 
     * @param groupId
     *            : 群ID
     * @param userId
     *            : 被设置的用户ID
     * @param callBack
     *            : CallBack
     */
    public void setGroupAdmin(long groupId, String userId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // setGroupAdmin and removeGroupAdmin build the same request type and differ only in this
        // flag: true here, false in removeGroupAdmin.
        RequestMessages.LoginRequest2 request = new RequestMessages.LoginRequest2(groupId, userId, true);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 移除群管理员
     * 
     * @param groupId
     *            : 群ID
     * @param userId
     *            : 被设置的用户ID
     * @param callBack
     *            : CallBack
     */
    public void removeGroupAdmin(long groupId, String userId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        RequestMessages.LoginRequest2 request = new RequestMessages.LoginRequest2(groupId, userId, false);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 退出群组
     * 
     * @param groupId
     *            : 群ID
     * @param callBack
     *            : CallBack
     */
    public void quitGroup(AppSignature appSignature, long groupId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // Signature, nonce, then timestamp for this request.
        RequestMessages.ChunkRequest request =
                new RequestMessages.ChunkRequest(groupId, appSignature.mAppSignature, appSignature.mGenNonce,
                        appSignature.mGenTs);
        ImClient.getInstance().getSender().sendRequest(request);

    }

    /**
     * 邀请其他用户入群
     * 
     * @param groupId
     *            :群ID
     * @param callBack
     *            : CallBack
     */
    public void inviteJoinGroup(AppSignature appSignature, long groupId, String memberId,
                                ArrayList<String> extraList, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // extraList comes before memberId in this constructor.
        RequestMessages.GroupUpdateRequest request =
                new RequestMessages.GroupUpdateRequest(groupId, extraList, memberId, appSignature.mAppSignature,
                        appSignature.mGenNonce, appSignature.mGenTs);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 禁言群成员
     * 
     * @param groupId
     *            :要禁的群ID
     * @param userId
     *            :要禁言的用户ID
     * @param callBack
     *            : CallBack
     */
    public void muteMember(long groupId, String userId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // muteMember passes true; unmuteMember sends the same request type with false.
        RequestMessages.PresenceRequest request = new RequestMessages.PresenceRequest(groupId, userId, true);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 取消禁言群成员
     * 
     * @param groupId
     *            :要取消禁言的群ID
     * @param userId
     *            :被取消禁言的用户ID
     * @param callBack
     *            : CallBack
     */
    public void unmuteMember(long groupId, String userId, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        RequestMessages.PresenceRequest request = new RequestMessages.PresenceRequest(groupId, userId, false);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 拉人入群
     * 
     * @param groupId
     *            :群ID
     * @param callBack
     *            : CallBack
     */
    public void pullJoinGroup(AppSignature appSignature, long groupId,
                              ArrayList<String> memberIds, String peerSession,
                              IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // Timestamp comes before nonce here, and peerSession is the last argument, after
        // memberIds.
        RequestMessages.ProfileRequest request =
                new RequestMessages.ProfileRequest(groupId, appSignature.mAppSignature, appSignature.mGenTs,
                        appSignature.mGenNonce, memberIds, peerSession);
        ImClient.getInstance().getSender().sendRequest(request);
    }

    /**
     * 踢人出群
     * 
     * @param groupId
     *            :群ID
     * @param memberIds
     *            :要踢的人ID
     * @param callBack
     *            : CallBack
     */
    public void kickMembers(AppSignature appSignature, long groupId,
                            ArrayList<String> memberIds, IMGroupOpCallBack callBack) {
        removeCallBack(callBack);
        addCallBack(callBack);
        // Order: groupId, memberIds, then signature, nonce and timestamp.
        RequestMessages.SendMessageRequest request =
                new RequestMessages.SendMessageRequest(groupId, memberIds, appSignature.mAppSignature,
                        appSignature.mGenNonce, appSignature.mGenTs);
        ImClient.getInstance().getSender().sendRequest(request);
    }
}
