/*
 * Receives group reply messages and passes each one on to the registered callbacks or listeners.
 * Each annotated method handles one message number: it reads the fields of its reply object and
 * calls the matching method on every member of one set. Information replies go to infoCallBacks,
 * replies to the caller's own operations go to opCallBacks, and notices go to opListeners.
 * GroupInfoManager fills the sets through the add and remove methods and registers this handler
 * when the manager is first created. All callers share the three sets, so a reply reaches every
 * registered member of its set, whichever request produced it.
 */
package com.dalremex.groupinfo;

import android.os.Looper;

import com.im.net.message.ResponseMessages;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.mobile.YYHandler;

import java.util.concurrent.CopyOnWriteArraySet;

public class GroupOpDispatcher extends YYHandler {

    /**
     * Created by the first getInstance call and bound to the main Looper.
     */
    public static GroupOpDispatcher instance = null;
    /**
     * Copy-on-write sets let a callback add or remove itself while a handler loops over it. The
     * loop runs over a snapshot, so such changes take effect from the next message. Insertion
     * order is kept, and that order is the delivery order.
     */
    private CopyOnWriteArraySet<IMGroupInfoOpCallBack> infoCallBacks =
            new CopyOnWriteArraySet<IMGroupInfoOpCallBack>();
    private CopyOnWriteArraySet<IMGroupOpListener> opListeners =
            new CopyOnWriteArraySet<IMGroupOpListener>();
    private CopyOnWriteArraySet<IMGroupOpCallBack> opCallBacks =
            new CopyOnWriteArraySet<IMGroupOpCallBack>();

    private GroupOpDispatcher(Looper looper) {
        super(looper);
    }

    /**
     * The first call fixes the Looper to the main one; every later call returns that same object.
     */
    public static GroupOpDispatcher getInstance() {
        if (instance == null) {
            instance = new GroupOpDispatcher(Looper.getMainLooper());
        }
        return instance;
    }

    public void addOpListener(IMListener listener) {
        // isInstance is false for null, so a null listener never enters the set.
        if (IMGroupOpListener.class.isInstance(listener)) {
            opListeners.add((IMGroupOpListener) listener);
        }
    }

    public void removeOpListener(IMListener listener) {
        if (IMGroupOpListener.class.isInstance(listener)) {
            opListeners.remove((IMGroupOpListener) listener);
        }
    }

    /**
     * The two checks are independent rather than else-if, so an object implementing both callback
     * interfaces is stored in both sets and receives both kinds of reply.
     */
    public void addCallBack(IMCallBack callBack) {

        if (IMGroupOpCallBack.class.isInstance(callBack)) {
            opCallBacks.add((IMGroupOpCallBack) callBack);
        }
        if (IMGroupInfoOpCallBack.class.isInstance(callBack)) {
            infoCallBacks.add((IMGroupInfoOpCallBack) callBack);
        }
    }

    /**
     * Removal mirrors addCallBack; removing an object that is not in a set changes nothing.
     */
    public void removeCallBack(IMCallBack callBack) {
        if (IMGroupOpCallBack.class.isInstance(callBack)) {
            opCallBacks.remove((IMGroupOpCallBack) callBack);
        }
        if (IMGroupInfoOpCallBack.class.isInstance(callBack)) {
            infoCallBacks.remove((IMGroupInfoOpCallBack) callBack);
        }
    }

    /**
     * Chosen by the message number in the annotation. The eight reply fields are passed in a fixed
     * order that must match the parameter order of onGetGroupInfoRes.
     */
    @MessageHandler(message = 43000)
    public void onGetGroupInfoRes(ResponseMessages.DetailReply detailReply) {
        for (IMGroupInfoOpCallBack callBack : infoCallBacks) {
            if (callBack != null) {
                callBack.onGetGroupInfoRes(detailReply.detailCount, detailReply.detailTime,
                    detailReply.detailLevel, detailReply.detailName, detailReply.detailTitle,
                    detailReply.detailFlags, detailReply.detailExtra, detailReply.detailNote);
            }
        }
    }

    /**
     * This reply goes to the same infoCallBacks set as the other two information replies, so every
     * info callback is called for all three kinds.
     */
    @MessageHandler(message = 43002)
    public void onGetMyGroupListRes(ResponseMessages.MapReply mapReply) {
        for (IMGroupInfoOpCallBack callBack : infoCallBacks) {
            if (callBack != null) {
                callBack.onGetMyGroupListRes(mapReply.mapCount, mapReply.idToValue);
            }
        }
    }

    @MessageHandler(message = 43001)
    public void onGetGroupMemberListRes(ResponseMessages.MemberStatusReply memberStatusReply) {
        for (IMGroupInfoOpCallBack callBack : infoCallBacks) {
            if (callBack != null) {
                callBack.onGetGroupMemberListRes(memberStatusReply.memberCount,
                    memberStatusReply.statusTime, memberStatusReply.statusNames);
            }
        }
    }

    /**
     * The result code is passed through unchanged; the callback decides what it means.
     */
    @MessageHandler(message = 43003)
    public void onCreateGroupRes(ResponseMessages.NameReply nameReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onCreateGroupRes(nameReply.groupName, nameReply.groupId, nameReply.result);
            }
        }
    }

    @MessageHandler(message = 43004)
    public void onDismissGroupRes(ResponseMessages.StatsReply statsReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onDismissGroupRes(statsReply.groupId, statsReply.result);
            }
        }
    }

    /**
     * Notices go to opListeners rather than to callbacks, so they reach listeners whether or not
     * this client sent a request.
     */
    @MessageHandler(message = 43005)
    public void onDismissGroupNotify(ResponseMessages.AckReply ackReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onDismissGroupNotify(ackReply.groupId);
            }
        }
    }

    /**
     * Only groupId and the result are passed on; the reply holds no user id for this case.
     */
    @MessageHandler(message = 43006)
    public void onApplyJoinGroupRes(ResponseMessages.CounterReply counterReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onApplyJoinGroupRes(counterReply.groupId, counterReply.result);
            }
        }
    }

    @MessageHandler(message = 43007)
    public void onApplyJoinGroupNotify(ResponseMessages.ConfigReply configReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onApplyJoinGroupNotify(configReply.groupId, configReply.userId,
                    configReply.info);
            }
        }
    }

    /**
     * The callback driven here is onAdminConfirmApplyJoinRes, which adds the userId between
     * groupId and result.
     */
    @MessageHandler(message = 43008)
    public void onConfirmApplyJoinGroupRes(ResponseMessages.SessionReply sessionReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onAdminConfirmApplyJoinRes(sessionReply.groupId,
                    sessionReply.userId, sessionReply.result);
            }
        }
    }

    /**
     * Every listener receives the same memberIds list object, so a listener that changes it
     * changes what later listeners see.
     */
    @MessageHandler(message = 43009)
    public void onNewMemberJoinGroupNotify(ResponseMessages.TagListReply tagListReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onNewMemberJoinGroupNotify(tagListReply.groupId, tagListReply.memberIds);
            }
        }
    }

    /**
     * Delivered through onMyselfApplyJoinGroupResultNotify with the group id and result code.
     */
    @MessageHandler(message = 43010)
    public void onApplyJoinGroupResultNotify(ResponseMessages.OnlineReply onlineReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onMyselfApplyJoinGroupResultNotify(onlineReply.groupId,
                    onlineReply.result);
            }
        }
    }

    @MessageHandler(message = 43011)
    public void onQuitGroupRes(ResponseMessages.StatusReply statusReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onQuitGroupRes(statusReply.groupId, statusReply.result);
            }
        }
    }

    @MessageHandler(message = 43012)
    public void onQuitGroupNotify(ResponseMessages.AvatarReply avatarReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onQuitGroupNotify(avatarReply.groupId, avatarReply.userId);
            }
        }
    }

    /**
     * failedIds is passed as the callback's failuresId parameter, ahead of the result code.
     */
    @MessageHandler(message = 43013)
    public void onInviteJoinGroupRes(ResponseMessages.BlockListReply blockListReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onInviteJoinGroupRes(blockListReply.groupId, blockListReply.failedIds,
                    blockListReply.result);
            }
        }
    }

    /**
     * Delivered through onInviteMeToJoinGroupNotify with the inviting user's id and info text.
     */
    @MessageHandler(message = 43014)
    public void onInviteJoinGroupNotify(ResponseMessages.ContactReply contactReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onInviteMeToJoinGroupNotify(contactReply.groupId,
                    contactReply.userId, contactReply.info);
            }
        }
    }

    @MessageHandler(message = 43015)
    public void onResponseInviteJoinGroupRes(ResponseMessages.MessageReply messageReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onResponseInviteJoinGroupRes(messageReply.groupId,
                    messageReply.inviter, messageReply.result);
            }
        }
    }

    /**
     * Like the invite reply, failedIds is passed before the result code.
     */
    @MessageHandler(message = 43016)
    public void onPullJoinGroupRes(ResponseMessages.MemberListReply memberListReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onPullJoinGroupRes(memberListReply.groupId, memberListReply.failedIds,
                    memberListReply.result);
            }
        }
    }

    @MessageHandler(message = 43017)
    public void onPullJoinGroupNotify(ResponseMessages.NoticeReply noticeReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onPullMeToJoinGroupNotify(noticeReply.groupId, noticeReply.userId);
            }
        }
    }

    /**
     * The handler name differs from the callback it drives, onKickMemberFromGroupRes.
     */
    @MessageHandler(message = 43018)
    public void onKickoutMemberFromGroupRes(ResponseMessages.GroupListReply groupListReply) {
        for (IMGroupOpCallBack callBack : opCallBacks) {
            if (callBack != null) {
                callBack.onKickMemberFromGroupRes(groupListReply.groupId,
                    groupListReply.result);
            }
        }
    }

    /**
     * memberNames is passed as the listener's Names list.
     */
    @MessageHandler(message = 43019)
    public void onKickoutMemberFromGroupNotify(ResponseMessages.FriendListReply friendListReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onKickoutMemberGroupNotify(friendListReply.groupId,
                    friendListReply.memberNames);
            }
        }
    }

    /**
     * groupId is the only value passed on.
     */
    @MessageHandler(message = 43020)
    public void onBeKickoutFromGroupNotify(ResponseMessages.PingReply pingReply) {
        for (IMGroupOpListener listener : opListeners) {
            if (listener != null) {
                listener.onMyselfBeKickFromGroupNotify(pingReply.groupId);
            }
        }
    }

}
