/*
 * Turns chat server replies into stored conversations, contacts and messages, and passes them on
 * to the listeners and callbacks that registered here. Each method marked with a MessageHandler
 * number handles one kind of reply. Received private, group, chat-room and history messages are
 * built by IMMessageFactory2. Their direction and read state are set against the logged-in user
 * name, their time is shifted by LoginData's time difference, and they are stored through
 * ConversationManager before recvListeners are called. Send results are matched to sendCallbacks
 * by request id. The static pending maps hold outgoing messages that wait for a media upload or an
 * image token. getInstance must run before any pending-map method, because it is the only place
 * the maps are created.
 */
package com.dalremex.chat;

import android.content.ContentValues;
import android.os.Looper;
import android.util.LongSparseArray;

import com.im.base.ImClient;
import com.im.base.ImConfig;
import com.im.http.HttpResultBase.Result;
import com.im.http.UploadImCommon;
import com.im.http.UploadImCommon.MediaType;
import com.im.listener.IMCallBack;
import com.im.listener.IMListener;
import com.im.login.LoginData;
import com.im.mobile.YYHandler;
import com.im.net.message.Events.EventA;
import com.im.net.message.Events.EventB;
import com.im.net.message.Events.EventC;
import com.im.net.message.Extras.ExtraRequest;
import com.im.net.message.Packets.PingPacket;
import com.im.net.message.Packets.RegisterPacket;
import com.im.net.message.Packets.SyncPacket;
import com.im.net.message.SyncReplies.BlobSyncReply;
import com.im.net.message.SyncReplies.EntryListReply;
import com.im.net.message.SyncReplies.MapListReply;
import com.im.net.message.SyncReplies.MapSyncReply;
import com.im.net.message.SyncReplies.NameListReply;
import com.im.net.message.SyncReplies.NameTimeListReply;
import com.im.net.message.SyncReplies.SetSyncReply;
import com.im.net.message.SyncReplies.SyncInfoReply;
import com.im.net.message.SyncReplies.TextSyncReply;
import com.im.net.reply.ConfigPackets;
import com.im.net.reply.SessionPackets.RawPayload;
import com.im.net.reply.SessionPackets.SessionInfo;
import com.im.net.reply.SessionPackets.SessionListNotify;
import com.im.net.reply.SessionPackets.SessionListPacket;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.chat.message.MessageConst;
import com.dalremex.chat.message.IMSystemMessage;
import com.dalremex.common.AppSignature;
import com.dalremex.contact.BlockedContact;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.BuddyManager;
import com.dalremex.contact.Contact;
import com.dalremex.contact.ContactGroup;
import com.dalremex.contact.ContactList;
import com.dalremex.contact.GroupDetail;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatMessageHandler extends YYHandler {

    /**
     * Stays null until the first getInstance call creates the handler.
     */
    public static ChatMessageHandler instance = null;
    /**
     * Pending message per request id, filled by savePendingMessage. The token and upload handlers
     * look up the matching conversation and contact by message.getMsgId(), so those lookups only
     * succeed when the caller saved the entry with a request id equal to the message id.
     */
    private static Map<Long, IMMessage2> pendingMessages = null;
    private static Map<Long, Contact> pendingConversations = null;
    private static Map<Long, BuddyContact> pendingContacts = null;

    /**
     * One send callback per request id. Registering a second callback under the same id replaces
     * the first, and each entry is removed once its send result arrives.
     */
    private LongSparseArray<IMMessageSendCallBack> sendCallbacks = new LongSparseArray<>();
    /**
     * CopyOnWriteArraySet lets listeners be added or removed while a dispatch loop is iterating,
     * because each loop walks a snapshot. Adding the same listener twice leaves a single entry.
     */
    private CopyOnWriteArraySet<IMMessageRecvListener> recvListeners = new CopyOnWriteArraySet<IMMessageRecvListener>();
    private CopyOnWriteArraySet<IMDownloadCallBack> downloadCallbacks = new CopyOnWriteArraySet<IMDownloadCallBack>();
    private CopyOnWriteArraySet<IMChatSignatureListener> signatureListeners = new CopyOnWriteArraySet<IMChatSignatureListener>();
    private CopyOnWriteArraySet<IMMessageMultiSendCallBack> multiSendCallbacks = new CopyOnWriteArraySet<IMMessageMultiSendCallBack>();
    private CopyOnWriteArraySet<IMPullSystemMsgCallback> pullSystemMsgCallbacks = new CopyOnWriteArraySet<IMPullSystemMsgCallback>();


    /**
     * getInstance always passes the main looper, so the singleton is bound to the main thread's
     * looper.
     */
    private ChatMessageHandler(Looper looper) {
        super(looper);
    }

    /**
     * The first call creates the handler together with all three pending maps. Every later call
     * returns that same object and leaves the maps untouched.
     */
    public static ChatMessageHandler getInstance() {
        if (instance == null) {
            instance = new ChatMessageHandler(Looper.getMainLooper());
            pendingMessages = new HashMap<>();
            pendingConversations = new HashMap<>();
            pendingContacts = new HashMap<>();
        }
        return instance;
    }

    /**
     * One object that implements both listener interfaces is added to both sets. An object that
     * implements neither is silently ignored.
     */
    public void addListener(IMListener listener) {
        if (IMChatSignatureListener.class.isInstance(listener)) {
            signatureListeners.add(IMChatSignatureListener.class.cast(listener));
        }
        if (IMMessageRecvListener.class.isInstance(listener)) {
            recvListeners.add(IMMessageRecvListener.class.cast(listener));
        }
    }

    public void removeListener(IMListener listener) {
        if (IMChatSignatureListener.class.isInstance(listener)) {
            signatureListeners.remove(IMChatSignatureListener.class.cast(listener));
        }
        if (IMMessageRecvListener.class.isInstance(listener)) {
            recvListeners.remove(IMMessageRecvListener.class.cast(listener));
        }
    }

    /**
     * A send callback is keyed by requestId. A download callback is only registered when the
     * object is not also a send callback, because of the else-if. Multi-send and pull callbacks
     * are checked separately, so one object can end up in several collections. requestId matters
     * only for the send case.
     */
    public void addCallBack(long requestId, IMCallBack callBack) {
        if (IMMessageSendCallBack.class.isInstance(callBack)) {
            IMLog.info(this, "regist send msg callback,requestId:%d", requestId);
            sendCallbacks.put(requestId, IMMessageSendCallBack.class.cast(callBack));
        } else if (IMDownloadCallBack.class.isInstance(callBack)) {
            downloadCallbacks.add(IMDownloadCallBack.class.cast(callBack));
        }

        if (IMMessageMultiSendCallBack.class.isInstance(callBack)) {
            multiSendCallbacks.add(IMMessageMultiSendCallBack.class.cast(callBack));
        }

        if (IMPullSystemMsgCallback.class.isInstance(callBack)) {
            pullSystemMsgCallbacks.add(IMPullSystemMsgCallback.class.cast(callBack));
        }
    }

    /**
     * For a send callback, whatever is stored under requestId is removed, even if it is a
     * different object from the one passed in. The other kinds are removed by identity.
     */
    public void removeCallBack(long requestId, IMCallBack callBack) {
        if (IMMessageSendCallBack.class.isInstance(callBack)) {
            IMLog.info(this, "remove send msg callback,requestId:%d", requestId);
            sendCallbacks.remove(requestId);
        } else if (IMDownloadCallBack.class.isInstance(callBack)) {
            downloadCallbacks.remove(IMDownloadCallBack.class.cast(callBack));
        }

        if (IMMessageMultiSendCallBack.class.isInstance(callBack)) {
            multiSendCallbacks.remove(IMMessageMultiSendCallBack.class.cast(callBack));
        }

        if (IMPullSystemMsgCallback.class.isInstance(callBack)) {
            pullSystemMsgCallbacks.remove(IMPullSystemMsgCallback.class.cast(callBack));
        }
    }

    /**
     * Writes three parallel entries under the same requestId, so the message, its conversation and
     * its sender can be found again together when the upload or token reply arrives.
     */
    public void savePendingMessage(Long requestId, BuddyContact from, Contact conversation, IMMessage2 message) {
        pendingMessages.put(requestId, message);
        pendingConversations.put(requestId, conversation);
        pendingContacts.put(requestId, from);
    }

    /**
     * Removal goes by requestId alone, and the contact and conversation arguments play no part in
     * it.
     */
    public void removePendingMessage(Long requestId, BuddyContact from, Contact conversation) {
        pendingMessages.remove(requestId);
        pendingConversations.remove(requestId);
        pendingContacts.remove(requestId);
    }

    @MessageHandler(message = 42003)
    public void onRecvP2PMsg(MapListReply reply) {
        // Each map entry is one batch of sessions. The batch produces one peer, one conversation
        // and one list of messages.
        Set<Map.Entry<Long, SessionListNotify>> sessionListEntrySet = reply.map.entrySet();
        Iterator<Map.Entry<Long, SessionListNotify>> sessionListIt = sessionListEntrySet.iterator();

        // The time difference is multiplied by 1000 and added to every message time below. For
        // example, timeDiff 2 adds 2000.
        int timeDiff = LoginData.instance().getTimeDiff();

        while (sessionListIt.hasNext()) {
            Map.Entry<Long, SessionListNotify> sessionListEntry = sessionListIt.next();

            ArrayList<SessionInfo> sessions = sessionListEntry.getValue().sessions;
            BuddyContact from = null;
            ArrayList<IMMessage2> messages = new ArrayList<>();
            for (SessionInfo session : sessions) {
                // The factory returns null for a type it cannot build, and such a session is
                // dropped without a log entry.
                IMMessage2 message = IMMessageFactory2.createRecvMessage(session.msgType, session.msgId);
                if (message == null) {
                    continue;
                }
                // messages carrying "mtype" come from an official account
                boolean isInstitute = session.extraIntMap.containsKey("mtype");
                // If the logged-in user is in fromUser, the message is the user's own: it is marked
                // read, gets direction 0, and the peer is toUser. If the user is in toUser,
                // direction is 1 and the peer is fromUser.
                if (LoginData.instance().getUserName().equals(session.fromUser)) {
                    message.setRead(true);
                    message.setDirection(MessageConst.MsgDirection.SEND);
                    if (isInstitute) {
                        from = new BlockedContact(session.toUser);
                    } else {
                        from = new BuddyContact(session.toUser);
                    }
                } else if (LoginData.instance().getUserName().equals(session.toUser)) {
                    message.setDirection(MessageConst.MsgDirection.RECV);
                    if (isInstitute) {
                        from = new BlockedContact(session.fromUser);
                    } else {
                        from = new BuddyContact(session.fromUser);
                    }
                } else {
                    // A session that names the user on neither side is skipped, and from keeps
                    // the peer of the last accepted session.
                    IMLog.info(this, "ERROR! msgId:%d, from:%s, to:%s", session.msgId, session.fromUser, session.toUser);
                    continue;
                }
                from.setNickName(session.fromNickName);
                message.setMsgTime(session.msgTime);
                message.setContent(session.content);
                message.setExtraBooleanMap(session.extraBooleanMap);
                message.setExtraIntMap(session.extraIntMap);
                message.setExtraBytesMap(session.extraBytesMap);
                // The shift has to come after setMsgTime(session.msgTime), or the raw server time
                // would overwrite it. For example, msgTime 5000 with timeDiff 3 becomes 8000.
                message.setMsgTime(message.getMsgTime() + timeDiff * 1000);

                // File, image and voice messages start as DOWNLOADING, while every other type keeps the
                // status the factory set. Image and voice are the ones onUploadScreenShotRes treats
                // as image and audio uploads.
                if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_FILE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                    message.setStatus(MessageConst.MessageStatus.DOWNLOADING);
                }
                messages.add(message);
            }

            // from stays null when no session in the batch was accepted. In that case no
            // conversation is found or created, and nothing is stored.
            Conversation conv = null;
            if (from != null) {
                IMLog.info(this, "insert one conversation, type:%d,contactId:%s", from.getType(), from.getId());
                conv = ConversationManager.getInstance().findConversation(from);
                if (conv == null) {
                    conv = new Conversation(from);
                    ConversationManager.getInstance().addConversation(conv);
                }
            }
            // The peer is added to BuddyManager only when auto-add is enabled and no contact with
            // the same type and id exists yet, so repeated batches from one peer add it only once.
            if (from != null && !ImConfig.getInstance().isBuddyAutoAddDisabled()) {
                IMLog.info(this, "insert one contact,type:%d,contactId:%s", from.getType(), from.getId());
                if (BuddyManager.getInstance().findContact(from.getType(), from.getId()) == null) {
                    BuddyManager.getInstance().addContact(from);
                }
            }

            IMLog.info(this, "onRecvPrivateMessage,insert message to contactId:%s,size:%d",
                    from != null ? from.getId() : null, messages.size());
            // The whole batch is stored in one insertMessages call before any listener is told
            // about it.
            if (conv != null) {
                ConversationManager.getInstance().insertMessages(messages, conv);
            }

            // Each message is delivered on its own to each listener, and every message in the
            // batch is paired with the same batch peer.
            for (IMMessage2 message : messages) {
                for (IMMessageRecvListener listener : recvListeners) {
                    if (listener != null) {
                        listener.onRecvPrivateMessage(message, from);
                    }
                }
            }
        }
    }

    @MessageHandler(message = 42007)
    public void onRecvP2PMsg2(MapSyncReply reply) {
        Set<Map.Entry<Long, SessionListPacket>> msgListEntrySet = reply.map.entrySet();
        Iterator<Map.Entry<Long, SessionListPacket>> msgListIt = msgListEntrySet.iterator();

        int timeDiff = LoginData.instance().getTimeDiff();

        while (msgListIt.hasNext()) {
            Map.Entry<Long, SessionListPacket> msgListEntry = msgListIt.next();

            ArrayList<SessionInfo> sessions = msgListEntry.getValue().sessions;
            BuddyContact from = null;
            ArrayList<IMMessage2> messages = new ArrayList<>();
            for (SessionInfo session : sessions) {
                IMMessage2 message = IMMessageFactory2.createRecvMessage(session.msgType, session.msgId);
                if (message == null) {
                    continue;
                }
                boolean isInstitute = session.extraIntMap.containsKey("mtype");
                if (LoginData.instance().getUserName().equals(session.fromUser)) {
                    message.setRead(true);
                    message.setDirection(MessageConst.MsgDirection.SEND);
                    BuddyContact to = new BuddyContact(session.toUser);
                    if (isInstitute) {
                        from = new BlockedContact(session.toUser);
                    } else {
                        from = new BuddyContact(session.toUser);
                    }
                } else if (LoginData.instance().getUserName().equals(session.toUser)) {
                    message.setDirection(MessageConst.MsgDirection.RECV);
                    if (isInstitute) {
                        from = new BlockedContact(session.fromUser);
                    } else {
                        from = new BuddyContact(session.fromUser);
                    }
                } else {
                    IMLog.info(this, "ERROR! msgId:%d, from:%s, to:%s", session.msgId, session.fromUser, session.toUser);
                    continue;
                }
                from.setNickName(session.fromNickName);
                message.setMsgTime(session.msgTime);
                message.setContent(session.content);
                message.setExtraBooleanMap(session.extraBooleanMap);
                message.setExtraIntMap(session.extraIntMap);
                message.setExtraBytesMap(session.extraBytesMap);
                if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_FILE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                    message.setStatus(MessageConst.MessageStatus.DOWNLOADING);
                }
                // Here the time shift comes after the status change, which does not matter because
                // the status does not depend on the time. msgTime 5000 with timeDiff 3 still
                // becomes 8000.
                message.setMsgTime(message.getMsgTime() + timeDiff * 1000);
                messages.add(message);
            }

            // When no session in the batch was accepted, this whole block is skipped, so that
            // packet's unreadCount is not recorded anywhere.
            if (from != null) {
                int unreadCount = msgListEntry.getValue().unreadCount;
                boolean needInsert = false;
                Conversation conversation = ConversationManager.getInstance().findConversation(from);
                if (conversation == null) {
                    conversation = new Conversation(from);
                    needInsert = true;
                }
                // The packet's unreadCount is added to what the conversation already holds: 3 stored
                // plus 5 in the packet gives 8. A new conversation carries the sum into
                // addConversation, while an existing one is updated through the "unreadcount"
                // column.
                int totalUnread = conversation.getUnreadCount() + unreadCount;
                conversation.setUnreadCount(totalUnread);
                if (needInsert) {
                    ConversationManager.getInstance().addConversation(conversation);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("unreadcount", totalUnread);
                    ConversationManager.getInstance().updateConversation(conversation, values);
                }
                // The same auto-add rule as the live path applies: the peer is added only when
                // auto-add is enabled and the peer is not already present.
                if (!ImConfig.getInstance().isBuddyAutoAddDisabled()) {
                    IMLog.info(this, "insert one contact,type:%d,contactId:%s", from.getType(), from.getId());
                    if (BuddyManager.getInstance().findContact(from.getType(), from.getId()) == null) {
                        BuddyManager.getInstance().addContact(from);
                    }
                }

                IMLog.info(this, "onRecvPrivateOfflineMessage,insert message to contactId:%s,size:%d", from.getId(), messages.size());
                if (conversation != null) {
                    ConversationManager.getInstance().insertMessages(messages, conversation);
                }
                // Offline listeners get the whole batch in one call, together with the packet's
                // own unreadCount rather than the summed total.
                for (IMMessageRecvListener listener : recvListeners) {
                    if (listener != null) {
                        listener.onRecvPrivateOfflineMessage(messages, from, unreadCount);
                    }
                }
            }
        }
    }

    @MessageHandler(message = 42004)
    public void onAskForAppSignature(NameTimeListReply reply) {
        for (IMChatSignatureListener listener : signatureListeners) {
            if (listener != null) {
                listener.onGetAppSignature(reply.appName, reply.accounts, reply.time);
            }
        }
    }

    @MessageHandler(message = 42005)
    public void onSendP2PMsgResWithSignRes(SyncInfoReply reply) {
        // reply.msgId serves as the request id. The callback is dropped after the first reply, so
        // each send is answered at most once and a repeated reply only logs.
        IMMessageSendCallBack callback = sendCallbacks.get(reply.msgId);
        if (callback != null) {
            callback.onSendMessageRes(reply.msgId, reply.result);
        } else {
            IMLog.info(this, "onSendP2PMsgResWithSignRes callback null,requestId:%d", reply.msgId);
        }
        // The removal runs even when no callback was found, so removing a missing key is harmless
        // here.
        sendCallbacks.remove(reply.msgId);
    }

    @MessageHandler(message = 42006)
    public void onGetImgHttpTokenRes(TextSyncReply reply) {
        LoginData.instance().setImgToken(reply.imgToken);
        for (Map.Entry<Long, IMMessage2> pair : pendingMessages.entrySet()) {
            IMMessage2 message = pair.getValue();
            Contact conv = pendingConversations.get(message.getMsgId());
            BuddyContact contact = pendingContacts.get(message.getMsgId());
            ChatManager.getInstance().sendMessage(message, contact, conv, null);
        }
    }

    @MessageHandler(message = 42050)
    public void onSendGroupChatMsgRes(EventC reply) {
        // This follows the same one-shot rule as the private send result, keyed by
        // reply.msgId.
        IMMessageSendCallBack callback = sendCallbacks.get(reply.msgId);
        if (callback != null) {
            callback.onSendMessageRes(reply.msgId, reply.result);
        } else {
            IMLog.info(this, "onSendGroupChatMsgRes callback null,requestId:%d", reply.msgId);
        }
        // The removal runs whether or not a callback was registered, as in the private path.
        sendCallbacks.remove(reply.msgId);
    }

    /**
     * Each packet entry yields one message. The group is named by the decimal string of groupId. Read
     * state and direction are set only when the user is the sender; otherwise the factory defaults
     * remain.
     */
    @MessageHandler(message = 42051)
    public void onRecvGroupChatMsg(EventB reply) {
        int timeDiff = LoginData.instance().getTimeDiff();
        for (ConfigPackets.UserInfoPacket received : reply.messages) {
            IMMessage2 message = IMMessageFactory2.createRecvMessage(received.msgType, received.msgId);
            if (message == null) {
                continue;
            }
            // The numeric group id becomes its decimal string, so groupId 12345 names the group
            // "12345" for lookup and storage.
            GroupDetail group = new GroupDetail(String.valueOf(received.groupId));
            BuddyContact from = new BuddyContact(received.fromUser);
            from.setNickName(received.fromNickName);
            message.setContent(received.content);
            if (LoginData.instance().getUserName().equals(received.fromUser)) {
                message.setRead(true);
                message.setDirection(MessageConst.MsgDirection.SEND);
            }
            // The sender id is stored on the message itself, because group messages have no
            // one-to-one peer. The log line below reads it back from there.
            message.setMsgSender(received.fromUser);
            // Unlike the chat room path, msgTime is divided by 1000 before the offset is added. For
            // example, msgTime 5000123 with timeDiff 2 gives 5000 + 2000 = 7000.
            message.setMsgTime(received.msgTime / 1000);
            message.setExtraBooleanMap(received.extraBooleanMap);
            message.setExtraIntMap(received.extraIntMap);
            message.setExtraBytesMap(received.extraBytesMap);

            if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_FILE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                message.setStatus(MessageConst.MessageStatus.DOWNLOADING);
            }

            // Here the shift is applied to the already divided time, so it works in the same units
            // as the other paths.
            message.setMsgTime(message.getMsgTime() + timeDiff * 1000);
            Conversation conversation = ConversationManager.getInstance().findConversation(group);
            if (conversation == null) {
                conversation = new Conversation(group);
                ConversationManager.getInstance().addConversation(conversation);
            }

            // Group contacts follow the group auto-add flag, not the buddy flag used by the
            // private paths.
            if (!ImConfig.getInstance().isGroupAutoAddDisabled()) {
                if (BuddyManager.getInstance().findContact(group.getType(), group.getId()) == null) {
                    IMLog.info(this, "insert one contact,type:%d,contactId:%s", group.getType(), group.getId());
                    BuddyManager.getInstance().addContact(group);
                }
            }

            IMLog.info(this, "one group message msgid:%d,from:%s,group:%s,msgtype:%d", message.getMsgId(), message.getMsgSender(), group.getId(), message.getMsgType());

            // Group messages are stored one at a time as they are read, and each is stored before
            // its listeners are notified.
            ConversationManager.getInstance().insertMessage(message, conversation);

            for (IMMessageRecvListener listener : recvListeners) {
                if (listener != null) {
                    listener.onRecvGroupMessage(message, group, from);
                }
            }
        }
    }

    @MessageHandler(message = 42054)
    public void onRecvChatRoomMsg(EventA reply) {
        int timeDiff = LoginData.instance().getTimeDiff();

        for (ConfigPackets.UserInfoPacket received : reply.messages) {
            IMMessage2 message = IMMessageFactory2.createRecvMessage(received.msgType, received.msgId);
            if (message == null) {
                continue;
            }
            ContactGroup group = new ContactGroup(String.valueOf(received.groupId));
            BuddyContact from = new BuddyContact(received.fromUser);
            from.setNickName(received.fromNickName);
            message.setContent(received.content);
            message.setMsgSender(received.fromUser);
            // msgTime is used as is here, without the division by 1000 done for group messages.
            message.setMsgTime(received.msgTime);
            message.setExtraBooleanMap(received.extraBooleanMap);
            message.setExtraIntMap(received.extraIntMap);
            message.setExtraBytesMap(received.extraBytesMap);

            if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_FILE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                message.setStatus(MessageConst.MessageStatus.DOWNLOADING);
            }

            message.setMsgTime(message.getMsgTime() + timeDiff * 1000);
            Conversation conversation = ConversationManager.getInstance().findConversation(group);
            if (conversation == null) {
                conversation = new Conversation(group);
                ConversationManager.getInstance().addConversation(conversation);
            }

            // Unlike the group path, the chat-room contact is added with no config check whenever
            // it is not already present.
            if (BuddyManager.getInstance().findContact(group.getType(), group.getId()) == null) {
                IMLog.info(this, "insert one contact,type:%d,contactId:%s", group.getType(), group.getId());
                BuddyManager.getInstance().addContact(group);
            }

            IMLog.info(this, "one chatroom message msgid:%d,from:%s,group:%s,msgtype:%d", message.getMsgId(), message.getMsgSender(), group.getId(), message.getMsgType());

            ConversationManager.getInstance().insertMessage(message, conversation);

            for (IMMessageRecvListener listener : recvListeners) {
                if (listener != null) {
                    listener.onRecvChatRoomMessage(message, group, from);
                }
            }
        }
    }

    @MessageHandler(message = 42052)
    public void onRecvAppSysMsg(BlobSyncReply reply) {
        IMSystemMessage systemMessage = new IMSystemMessage(reply.msgType, reply.msgId, reply.data);
        for (IMMessageRecvListener listener : recvListeners) {
            if (listener != null) {
                listener.onRecvSystemBroadcastMessage(systemMessage);
            }
        }
    }

    @MessageHandler(message = 60001)
    public void onUploadScreenShotRes(Long requestId, int serverId, String uploadUrl, Result result) {
        boolean success = true;
        String downloadUrl = null;
        IMLog.info(this, "result:%s,upurl:%s", result.name(), uploadUrl);

        // The message is found by requestId, but its conversation and contact are found by the
        // message's own id. This matches savePendingMessage only when the two ids are equal.
        IMMessage2 message = pendingMessages.get(requestId);
        Contact conversation = message != null ? pendingConversations.get(message.getMsgId()) : null;
        BuddyContact contact = message != null ? pendingContacts.get(message.getMsgId()) : null;
        if (result == Result.Success) {
            success = true;
            if (message != null) {
                // Types other than image and voice leave downloadUrl null, and the packet is still sent
                // with it.
                if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE) {
                    // The imageInfo bytes are turned into a String with the platform default
                    // charset before the download url is built from them.
                    String imageInfo = new String((byte[]) message.getExtraBytesMap().get("imageInfo"));
                    downloadUrl = UploadImCommon.getDownloadUrl(imageInfo, MediaType.SCREEN_SHOT, serverId, true);
                } else if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                    String audio = message.getContent();
                    downloadUrl = UploadImCommon.getDownloadUrl(audio, MediaType.AUDIO, serverId, true);
                }
                IMLog.info(this, "send downloadurl to receiver,downurl:%s", downloadUrl);
                // Conversation type 0 sends a RegisterPacket to the peer with the peer's nickname.
                // Types 1, 3 and 4 send an ExtraRequest that carries the type itself and a numeric
                // group id. Type 2 sends a SyncPacket to the list members. Any other type sends
                // nothing.
                int type = conversation.getType();
                switch (type) {
                    case 0:
                        RegisterPacket request = new RegisterPacket(message.getMsgId(), conversation.getId(), message.getMsgType(), downloadUrl, message.getExtraBooleanMap(), message.getExtraIntMap(), message.getExtraBytesMap(), ((BuddyContact) conversation).getNickName());
                        ImClient.getInstance().getRequestSender().sendRequest(request);
                        break;
                    case 1:
                    case 3:
                    case 4:
                        String nickName = contact.getNickName();
                        // The conversation id must be a decimal number, or Long.parseLong throws
                        // NumberFormatException. For example, id "12345" gives 12345.
                        Long groupId = Long.parseLong(conversation.getId());
                        ExtraRequest groupSend = new ExtraRequest(type, message.getMsgId(), groupId.longValue(), message.getMsgType(), downloadUrl, message.getExtraBooleanMap(), message.getExtraIntMap(), message.getExtraBytesMap(), nickName);
                        ImClient.getInstance().getRequestSender().sendRequest(groupSend);
                        break;
                    case 2:
                        ContactList contactList = (ContactList) conversation;
                        ArrayList<BuddyContact> to = contactList.getMembers();
                        // Collecting the member ids into a set removes duplicates, so a member
                        // listed twice is sent to only once.
                        Set<String> set = new HashSet<String>();
                        for (BuddyContact tto : to) {
                            set.add(tto.getId());
                        }
                        AppSignature signature = contactList.getSignature();
                        // The SyncPacket carries the signature, timestamp and nonce stored on the
                        // ContactList together with the member set and the media url.
                        SyncPacket multiSend = new SyncPacket(message.getMsgId(), set, message.getMsgType(), downloadUrl, signature.mAppSignature, signature.mGenTs, signature.mGenNonce, message.getExtraBooleanMap(), message.getExtraIntMap(), message.getExtraBytesMap());
                        ImClient.getInstance().getRequestSender().sendRequest(multiSend);
                        break;
                    default:
                        break;
                }

                // Only the message entry is removed here. The conversation and contact entries for
                // the same request stay in their maps.
                pendingMessages.remove(requestId);
            } else {
                IMLog.info(this, "error");
            }
        } else if (result == Result.Token_InVailid) {
            // An invalid token triggers a PingPacket while success stays true, so no failure is
            // reported to the callbacks for this upload.
            PingPacket ping = new PingPacket();
            ImClient.getInstance().getRequestSender().sendRequest(ping);
        } else if (result == Result.Fail_InvalidContent) {
            success = false;
        } else if (result == Result.Fail_Exception) {
            success = false;
        } else if (result == Result.Fail_Server) {
            success = false;
        } else if (result == Result.Fail_Unknown) {
            success = false;
        } else if (result == Result.No_Content) {
            success = false;
        } else {
            success = false;
        }

        // Failure is reported as result 1. The send callback for requestId is called once and
        // dropped, and every multi-send callback also receives 1 with the same requestId.
        if (!success) {
            if (message == null) {
                IMLog.info(this, "error");
            } else {
                IMLog.info(this, "message send fail, type [%d]", message.getMsgType());
            }

            IMMessageSendCallBack callback = sendCallbacks.get(requestId);
            if (callback != null) {
                callback.onSendMessageRes(requestId, 1);
            } else {
                IMLog.info(this, "onUploadScreenShotRes callback null,requestId:%d", requestId);
            }
            sendCallbacks.remove(requestId);
            for (IMMessageMultiSendCallBack callBack : multiSendCallbacks) {
                if (callBack != null) {
                    callBack.onMultiSendMessageRes(requestId, 1);
                }
            }
        }
    }

    @MessageHandler(message = 60002)
    public void onDownloadScreenShotRes(String url, Result result) {
        for (IMDownloadCallBack callBack : downloadCallbacks) {
            if (callBack != null) {
                if (result == Result.Success) {
                    callBack.onDownloadRes(url, 0);
                } else if (result == Result.Fail_InvalidContent) {
                    callBack.onDownloadRes(url, 1);
                } else if (result == Result.Fail_Exception) {
                    callBack.onDownloadRes(url, 2);
                } else if (result == Result.Fail_Server) {
                    callBack.onDownloadRes(url, 3);
                } else if (result == Result.Fail_Unknown) {
                    callBack.onDownloadRes(url, 4);
                } else if (result == Result.No_Content) {
                    callBack.onDownloadRes(url, 5);
                } else {
                    IMLog.info(this, "error");
                }
            }
        }
    }

    /**
     * The reply is broadcast to every multi-send callback, with reply.requestId passed as the request
     * id and reply.result as the result.
     */
    @MessageHandler(message = 42008)
    public void onMultiSendMsgRes(SetSyncReply reply) {
        for (IMMessageMultiSendCallBack callBack : multiSendCallbacks) {
            if (callBack != null) {
                callBack.onMultiSendMessageRes(reply.requestId, reply.result);
            }
        }
    }

    @MessageHandler(message = 42009)
    public void onPullSysMsgRes(EntryListReply reply) {
        ArrayList<IMSystemMessage> messages = toSystemMessages(reply.entries);

        for (IMPullSystemMsgCallback callBack : pullSystemMsgCallbacks) {
            if (callBack != null) {
                callBack.onPullSystemMsgRes(reply.time, reply.status, messages);
            }
        }

        for (IMMessageRecvListener listener : recvListeners) {
            if (listener != null) {
                listener.onRecvSystemMessage(messages);
            }
        }
    }

    /**
     * Produces one IMSystemMessage per payload, in the input order. An empty input gives an empty
     * list.
     */
    private ArrayList<IMSystemMessage> toSystemMessages(ArrayList<RawPayload> systemEntries) {
        ArrayList<IMSystemMessage> retMessages = new ArrayList<>();
        for (RawPayload se : systemEntries) {
            IMSystemMessage sysMsg = new IMSystemMessage(se.msgType, se.msgId, se.data);
            retMessages.add(sysMsg);
        }
        return retMessages;
    }

    @MessageHandler(message = 42010)
    public void onPullHistoryP2PMsg(NameListReply reply) {
        ArrayList<IMMessage2> messages = new ArrayList<>();
        int timeDiff = LoginData.instance().getTimeDiff();
        BuddyContact conv = null;
        // Only the first entry decides whether the peer is built as a BlockedContact. An empty
        // reply falls back to a plain BuddyContact.
        if (reply.entries.size() > 0) {
            if (reply.entries.get(0).extraIntMap.containsKey("mtype")) {
                IMLog.info(this, "this is a official account:%s", reply.name);
                conv = new BlockedContact(reply.name);
            } else {
                conv = new BuddyContact(reply.name);
            }
        } else {
            conv = new BuddyContact(reply.name);
        }
        // The conversation and contact are created before any entry is read, so an empty history
        // still leaves a conversation behind.
        Conversation conversation = ConversationManager.getInstance().findConversation(conv);
        if (conversation == null) {
            conversation = new Conversation(conv);
            ConversationManager.getInstance().addConversation(conversation);
        }

        if (!ImConfig.getInstance().isBuddyAutoAddDisabled()) {
            IMLog.info(this, "insert one contact,type:%d,contactId:%s", conv.getType(), conv.getId());
            if (BuddyManager.getInstance().findContact(conv.getType(), conv.getId()) == null) {
                BuddyManager.getInstance().addContact(conv);
            }
        }

        for (SessionInfo entry : reply.entries) {
            IMMessage2 message = IMMessageFactory2.createRecvMessage(entry.msgType, entry.msgId);
            if (message == null) {
                continue;
            }

            // Entries that name the user on neither side are skipped, like in the live private
            // path.
            if (LoginData.instance().getUserName().equals(entry.fromUser)) {
                message.setRead(true);
                message.setDirection(MessageConst.MsgDirection.SEND);
            } else if (LoginData.instance().getUserName().equals(entry.toUser)) {
                message.setDirection(MessageConst.MsgDirection.RECV);
            } else {
                IMLog.info(this, "ERROR! msgId:%d, from:%s, to:%s", entry.msgId, entry.fromUser, entry.toUser);
                continue;
            }
            String fromNickName = entry.fromNickName;
            // Each accepted entry overwrites the peer's nickname, so the last accepted entry's
            // fromNickName is the one kept.
            if (conv != null) {
                conv.setNickName(fromNickName);
            }
            message.setMsgTime(entry.msgTime);
            message.setContent(entry.content);
            message.setExtraBooleanMap(entry.extraBooleanMap);
            message.setExtraIntMap(entry.extraIntMap);
            message.setExtraBytesMap(entry.extraBytesMap);

            if (message.getMsgType() == MessageConst.MessageType.MSGTYPE_FILE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_IMAGE || message.getMsgType() == MessageConst.MessageType.MSGTYPE_VOICE) {
                message.setStatus(MessageConst.MessageStatus.DOWNLOADING);
            }

            // The shift follows the raw time set above. For example, msgTime 7000 with timeDiff 1
            // becomes 8000.
            message.setMsgTime(message.getMsgTime() + timeDiff * 1000);

            messages.add(message);
        }

        // The whole page is stored in one call before listeners are notified. An empty page still
        // reaches the listeners as an empty list.
        ConversationManager.getInstance().insertMessages(messages, conversation);
        for (IMMessageRecvListener listener : recvListeners) {
            if (listener != null) {
                listener.onGetRemoteHistoryPrivateMessages(messages, conv);
            }
        }
    }
}
