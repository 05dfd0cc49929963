/*
 * Gives the app one entry point to instant messaging. It reads and updates conversations through
 * the ConversationManager singleton, sends chat messages through ChatManager, and wraps HTTP calls
 * to the game server (tokens, friends, system notices) as RxJava Observables. System notices pass
 * through a chain: getNoticeMessages fetches and filters them by time, FilterDuplicatesFunc drops
 * the ones already stored, and SaveSystemMessageFunc writes the rest into one system conversation.
 * The friend calls delegate to small OnSubscribe classes, which call back into the package-private
 * *Remote methods with a SubscriberCallback. Because every network Observable is built with
 * Observable.create, nothing is sent until subscription, and each subscription sends a new
 * request.
 */
package com.yy.werewolf.model.im;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dalremex.utils.FP;
import com.dalremex.base.AbstractImModule.OperateCallback;
import com.dalremex.chat.ChatManager;
import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationManager;
import com.dalremex.chat.IMMessageSendCallBack;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.chat.message.MessageConst;
import com.dalremex.contact.BlockedContact;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.BuddyManager;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.entity.social.ChatToken;
import com.yy.werewolf.entity.social.LoginToken;
import com.yy.werewolf.entity.social.SystemNoticeInfo;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.callback.IMCallback;
import com.yy.werewolf.model.data.ChatData.FriendList;
import com.yy.werewolf.model.data.ChatData.VerifiedMessages;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.callback.SubscriberCallback;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.request.MessageRequests.PushMessageRequest;
import com.yy.werewolf.model.request.UserRequests.FriendPairRequest;
import com.yy.werewolf.model.request.UserRequests.MessageRequest;
import com.yy.werewolf.model.request.UserRequests.PlayerPairRequest;
import com.yy.werewolf.model.request.UserRequests.ProfileRequest;
import com.yy.werewolf.model.request.UserRequests.SelfRequest;
import com.yy.werewolf.model.request.UserRequests.SimpleUidRequest;
import com.yy.werewolf.model.request.UserRequests.ToUidRequest;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.util.ImMessageTimePrefs;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.json.GsonHelper2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ImModel extends BaseModel {

    /**
     * Extra key that sendUnrecognizedMessage sets to -1 on the message it sends.
     */
    public static final String KEY_SENSITIVE = "key_sensitive";
    /**
     * Extra key on invitation messages; its value is the sender's uid, stored as the bytes of its
     * decimal string.
     */
    public static final String KEY_INVITE = "key_invite";

    private static final String TAG = "IMModel";

    /**
     * Used to read the stored login time and the app version name when notices are filtered.
     */
    @InjectBean
    private Context context;
    @InjectBean
    private NyyHttpClient httpClient;

    /**
     * Supplies the current user's register time, which is the second lower bound on notice times.
     */
    @InjectBean
    private UserModel userManager;


    /**
     * Sums the unread counts of all conversations, so conversations with 2, 0 and 5 unread give 7;
     * it returns 0 without reading anything when isImUsable is false.
     */
    public int getUnreadCount() {
        int count = 0;
        if (isImUsable()) {
            for (Conversation conversation : getChatManager().getConversations()) {
                count += conversation.getUnreadCount();
            }
        }
        return count;
    }

    /**
     * Queries up to count messages starting from messageId in the buddy's conversation. If no
     * conversation exists for buddyId, the callback gets an empty list.
     */
    public void loadConversationMessages(String buddyId, String tag, long messageId, int count, OperateCallback callback) {
        // This contact only serves as the lookup key for findConversation; the tag becomes its
        // nickname.
        BuddyContact buddyContact = new BuddyContact(buddyId);
        buddyContact.setNickName(tag);
        Conversation conversation = getChatManager().findConversation(buddyContact);
        if (conversation != null) {
            getChatManager().queryMessages(conversation, messageId, count, callback);
        } else {
            // A missing conversation is reported as an empty history, with a null first argument,
            // instead of an error.
            callback.onOperateResult(null, new ArrayList<IIMessage>());
        }
    }

    /**
     * Emits exactly one list of notices newer than both the stored login time and the user's
     * register time, converted to IIMessage, then completes. It emits null instead when the server
     * returns no list, and server failures arrive as a NyyException. clientId is passed to the
     * server as the starting point and count as the page size.
     */
    public Observable<ArrayList<IIMessage>> getNoticeMessages(final String clientId, final int count) {
        Logger.info(TAG, "IM getAllNoticeMsgFromWolfServer lastMsgId =" + clientId);
        return Observable.create(new Observable.OnSubscribe<ArrayList<IIMessage>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<IIMessage>> subscriber) {
                // The request combines the HTTP client's push id with clientId and count.
                PushMessageRequest pushMessageRequest = new PushMessageRequest(
                        httpClient.getPushId(), clientId, count);
                // The anonymous TypeToken subclass keeps the generic element type, which erasure
                // would otherwise lose, so the response can be parsed into SystemNoticeInfo items.
                Type type = new TypeToken<ArrayList<SystemNoticeInfo>>() {
                }.getType();
                httpClient.requestWithCallback("/user/findUserMsg", pushMessageRequest, new ResultCallback<ArrayList<SystemNoticeInfo>>(type) {

                    @Override
                    public void onSuccess(ArrayList<SystemNoticeInfo> result) {
                        handleNoticeMessages(result);
                    }

                    @Override
                    public void onError(int code, String status) {
                        subscriber.onError(new NyyException(code, status));
                    }

                    public void handleNoticeMessages(ArrayList<SystemNoticeInfo> data) {
                        Logger.info(TAG, "IM getAllNoticeMsgFromWolfServer msg Size = %d", FP.size(data));
                        if (data != null) {
                            ArrayList<IIMessage> dataList = new ArrayList<>();
                            Iterator<SystemNoticeInfo> it = data.iterator();
                            // The login time is looked up under the current app version name.
                            long time = ImMessageTimePrefs.getLoginTime(context, AppInfoUtil.getVersionName(context));
                            while (it.hasNext()) {
                                SystemNoticeInfo info = it.next();
                                // Both comparisons are strict and null entries are skipped.
                                // Example: with login time 1000 and register time 500, a notice at
                                // 1200 is kept, one at 1000 is dropped, and one at 900 is dropped.
                                if (info != null && info.msgTime > time && info.msgTime > userManager.getCurrentUser().getRegisterTime()) {
                                    IIMessage message = convertToIMMessage(info);
                                    dataList.add(message);
                                }
                            }
                            subscriber.onNext(dataList);
                            subscriber.onCompleted();
                        } else {
                            // Downstream steps get null here, not an empty list.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                });
            }
        });
    }

    /**
     * Builds an incoming text message from a notice. Its id is the hashCode of msgClientId, so
     * fetching the same notice again gives the same id. The whole notice is serialized to JSON as
     * the content, and the notice time is used as the message time. createSendMessage only builds
     * the object; the direction is then set to RECV so it reads as received.
     */
    private IIMessage convertToIMMessage(SystemNoticeInfo info) {
        IMMessage2 message = IMMessageFactory2.createSendMessage(MessageConst.MessageType.MSGTYPE_TEXT, info.msgClientId.hashCode());
        message.setDirection(MessageConst.MsgDirection.RECV);
        message.setContent(GsonHelper2.toJson(info));
        message.setMsgTime(info.msgTime);
        return message;
    }

    /**
     * Fetches a single notice (count 1) after clientId, drops duplicates and saves the rest into
     * the system conversation. subscribeOn starts the request on an io thread, so this method
     * returns without waiting. If IM is unusable it logs and sends nothing.
     */
    public void loadNoticeMessages(String clientId) {
        if (!isImUsable()) {
            Logger.error(TAG, "IM isIMUsable = false");
            return;
        }
        getNoticeMessages(clientId, 1)
                .map(FilterDuplicatesFunc.create(this))
                .subscribeOn(Schedulers.io())
                .subscribe(SaveSystemMessageFunc.create(this), LogErrorFunc.getInstance());
    }

    @SuppressWarnings("unchecked")
    ArrayList<IIMessage> filterDuplicateMessages(ArrayList<IIMessage> dataList) {
        // getSystemConversation creates and registers the system conversation if it is absent, so
        // this read can add it. The copy gives contains a fixed list to scan.
        ArrayList<IIMessage> cachedList = new ArrayList(getSystemConversation().getMessages());
        if (FP.size(dataList) > 0) {
            Iterator<IIMessage> it = dataList.iterator();
            // Iterator.remove is used so that entries can be dropped while iterating without a
            // ConcurrentModificationException.
            while (it.hasNext()) {
                IIMessage message = it.next();
                boolean contains = cachedList.contains(message);
                if (contains) {
                    it.remove();
                }
            }
        }
        return dataList;
    }

    /**
     * Saves the filtered notices. When there are no new messages and none are stored, it removes
     * the system conversation instead of inserting. The check itself calls getSystemConversation,
     * which may have just created an empty conversation, and that empty conversation is what gets
     * removed here.
     */
    void updateSystemMessages(ArrayList<IIMessage> messages) {
        if (!isImUsable()) {
            Logger.error(TAG, "IM isImLogin = false");
            return;
        }
        if (FP.size(messages) == 0 && FP.size(getSystemConversation().getMessages()) == 0) {
            //没有消息并且本地也没有，直接删除整条会话
            getChatManager().removeConversation(getSystemConversation());
        } else {
            getChatManager().insertMessages(messages, getSystemConversation());
        }
    }

    /**
     * Static so that the stateless LogErrorFunc singleton can report errors without holding an
     * ImModel.
     */
    static void logUpdateSystemMessageError(Throwable e) {
        Logger.error(TAG, "IM updateSystemMessage error", e);
    }

    /**
     * Finds the system conversation by a BlockedContact with a fixed id. If none exists, it
     * creates the conversation, adds it and registers the contact, so the result is never null.
     */
    public Conversation getSystemConversation() {
        BlockedContact contact = new BlockedContact(String.valueOf(80001000L));
        Conversation conversation = getChatManager().findConversation(contact);

        // 如果检测不到之前存在会话则通过这个方法创建一个
        if (conversation == null) {
            conversation = new Conversation(contact);
            getChatManager().addConversation(conversation);
            BuddyManager.getInstance().addContact(contact);
            Logger.info(TAG, "IM systemConversation is null, insert systemConversation");
        }

        return conversation;
    }


    /**
     * Sends each uid its own type-10 message with the given content, the server time and the
     * KEY_INVITE extra; for sender 42 the extra holds the bytes of "42". No callback is passed, so
     * delivery results are not reported.
     */
    public void sendInvitingMessages(List<Long> uids, String content) {
        for (long toTo : uids) {
            // The sender uid is read again for each recipient.
            final long myContact = LoginInfo.getInstance().getUid();
            IMMessage2 message = IMMessageFactory2.createSendMessage(10);
            message.setMsgTime(ServerClock.INSTANCE.getServerMillis());
            message.putBytesExtra(KEY_INVITE, ("" + myContact).getBytes());
            message.setContent(content);
            Logger.info(TAG, "IM sendInvitingMessage myContact=%d, mToContact=%d", myContact, toTo);
            sendMessage(message, new BuddyContact(String.valueOf(myContact)), new BuddyContact(String.valueOf(toTo)), null);
        }
    }

    /**
     * Sends the logged-in user's contact a type-10 message to toTo with the KEY_SENSITIVE extra
     * set to -1, server time and fixed text, without a callback.
     */
    private void sendUnrecognizedMessage(String toTo) {
        final BuddyContact myContact = new BuddyContact(String.valueOf(LoginInfo.getInstance().getUid()));
        final BuddyContact mToContact = new BuddyContact(String.valueOf(toTo));
        IMMessage2 message = IMMessageFactory2.createSendMessage(10);
        message.setMsgTime(ServerClock.INSTANCE.getServerMillis());
        message.putIntegerExtra(KEY_SENSITIVE, -1);
        message.setContent("发送一个对方未识别的消息");
        sendMessage(message, myContact, mToContact, null);
    }

    /**
     * Goes to the ChatManager singleton directly, not through getChatManager, which returns the
     * ConversationManager. callBack may be null, as the invite path passes it.
     */
    public void sendMessage(IIMessage message, BuddyContact from, BuddyContact to, IMMessageSendCallBack callBack) {
        ChatManager.getInstance().sendMessage(message, from, to, callBack);
    }

    /**
     * Returns the newest unread message, comparing msgTime, among each conversation's latest
     * message only. A conversation whose latest message is read adds nothing, even if it holds
     * older unread messages. Because the comparison is strict, the first conversation seen wins a
     * tie. Returns null when nothing qualifies or IM is unusable.
     */
    public IIMessage getLatestMessage() {
        IIMessage latest = null;
        if (isImUsable()) {
            for (Conversation conversation : getChatManager().getConversations()) {
                IIMessage tempMessage = conversation.getLatestMessage();
                if (tempMessage != null && !tempMessage.getRead()) {
                    if (latest == null || latest.getMsgTime() < tempMessage.getMsgTime()) {
                        latest = tempMessage;
                    }
                }
            }
        }
        return latest;
    }

    /**
     * Stores isread=true for one conversation, then recounts the unread messages across all
     * conversations. Observers get onMessageAllRead only when that total reaches 0. A null
     * conversation is ignored.
     */
    public void markConversationRead(Conversation conversation) {
        if (conversation != null && isImUsable()) {
            ContentValues values = new ContentValues();
            values.put("isread", true);
            getChatManager().saveConversation(conversation, values);
            int unreadCount = getUnreadCount();
            if (unreadCount == 0) {
                NotificationCenter.INSTANCE.getObserver(IMCallback.IMMessageCallback.class).onMessageAllRead();
            }
        }
    }

    /**
     * Usable means the ConversationManager singleton is non-null. The unread, mark-read and
     * system-notice methods check this before touching conversations.
     */
    public boolean isImUsable() {
        return getChatManager() != null;
    }

    public ConversationManager getChatManager() {
        return ConversationManager.getInstance();
    }

    /**
     * Unlike the unread and mark-read methods, this does not check isImUsable first.
     */
    public ArrayList<Conversation> getConversations() {
        return ConversationManager.getInstance().getConversations();
    }

    /**
     * Marks every conversation read in a single update, then notifies onMessageAllRead only if the
     * recount gives 0.
     */
    public void markAllRead() {
        if (isImUsable()) {
            ContentValues values = new ContentValues();
            values.put("isread", true);
            getChatManager().updateAllConversations(values);
            int unreadCount = getUnreadCount();
            if (unreadCount == 0) {
                NotificationCenter.INSTANCE.getObserver(IMCallback.IMMessageCallback.class).onMessageAllRead();
            }
        }
    }

    /**
     * The log line runs when the Observable is built; the request to /im/genImMsgToken runs on
     * each subscription. It emits one ChatToken and completes, or fails with a NyyException that
     * carries the server code and status.
     */
    public Observable<ChatToken> getChatToken(final long toUid) {
        Logger.info(TAG, "IM getIMChatTokenRx toUid = %d", toUid);
        return Observable.create(new Observable.OnSubscribe<ChatToken>() {
            @Override
            public void call(final Subscriber<? super ChatToken> subscriber) {
                ToUidRequest request = new ToUidRequest(toUid);
                httpClient.requestWithCallback("/im/genImMsgToken", request, new ResultCallback<ChatToken>(ChatToken.class) {
                    @Override
                    public void onSuccess(ChatToken result) {
                        handleChatToken(result);
                    }

                    @Override
                    public void onError(int code, String status) {
                        Logger.warn(TAG, "IM genChatToken error, code: %d, message: %s", code, status);
                        subscriber.onError(new NyyException(code, status));
                    }

                    public void handleChatToken(ChatToken data) {
                        Logger.info(TAG, "IM genChatToken success");
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Same pattern as getChatToken, for the IM login token.
     */
    public Observable<String> getLoginToken() {
        Logger.info(TAG, "IM getIMLoginTokenRx");
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                ProfileRequest request = new ProfileRequest();
                httpClient.requestWithCallback("/im/genImLoginToken", request, new ResultCallback<LoginToken>(LoginToken.class) {
                    @Override
                    public void onSuccess(LoginToken result) {
                        handleLoginToken(result);
                    }

                    @Override
                    public void onError(int code, String status) {
                        Logger.warn(TAG, "IM genLoginToken error, code: %d, message: %s", code, status);
                        subscriber.onError(new NyyException(code, status));
                    }

                    public void handleLoginToken(LoginToken data) {
                        Logger.info(TAG, "IM genLoginToken success");
                        // Only the ticket is emitted; the rest of the LoginToken is dropped.
                        subscriber.onNext(data.getTicket());
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * The request is deferred to subscription through FetchFriendListFunc. SubscriberCallback
     * parses the response as FriendList and signals the subscriber.
     */
    public Observable<FriendList> getFriendList() {
        Logger.info(TAG, "IM getFriendList");
        return Observable.create(FetchFriendListFunc.create(this));
    }

    /**
     * Package-private so that the OnSubscribe wrapper in this package can call it with its raw
     * Subscriber.
     */
    void fetchFriendList(Subscriber s) {
        SimpleUidRequest request = new SimpleUidRequest();
        httpClient.requestWithCallback("/friend/list", request, new SubscriberCallback<>(FriendList.class, s));
    }

    public Observable<VerifiedMessages> getVerifiedMsgList() {
        Logger.info(TAG, "IM getVerifiedMsgList");
        return Observable.create(FetchVerifiedMsgFunc.create(this));
    }

    /**
     * Sends a SelfRequest to /friend/listVerifiedMsg and lets SubscriberCallback parse it into
     * VerifiedMessages for the subscriber.
     */
    void fetchVerifiedMsgList(Subscriber s) {
        SelfRequest request = new SelfRequest();
        httpClient.requestWithCallback("/friend/listVerifiedMsg", request, new SubscriberCallback<>(VerifiedMessages.class, s));
    }

    /**
     * Typed Void: the caller gets no payload, only the completion or error signal from
     * SubscriberCallback.
     */
    public Observable<Void> requestBeFriend(long otherUid, String msg) {
        Logger.info(TAG, "IM requestBeFriend");
        return Observable.create(RequestBeFriendFunc.create(this, otherUid, msg));
    }

    /**
     * The target uid and the message text both travel in one MessageRequest.
     */
    void requestBeFriendRemote(long otherUid, String msg, Subscriber s) {
        MessageRequest request = new MessageRequest();
        request.otherUid = otherUid;
        request.msg = msg;
        httpClient.requestWithCallback("/friend/requestBeFriend", request, new SubscriberCallback<>(Void.class, s));
    }

    public Observable<Void> acceptBeFriend(long otherUid) {
        Logger.info(TAG, "IM acceptBeFriend");
        return Observable.create(AcceptBeFriendFunc.create(this, otherUid));
    }

    /**
     * Builds a FriendPairRequest for the other uid and posts it to /friend/acceptBeFriend.
     */
    void acceptBeFriendRemote(long otherUid, Subscriber s) {
        FriendPairRequest request = new FriendPairRequest();
        request.otherUid = otherUid;
        httpClient.requestWithCallback("/friend/acceptBeFriend", request, new SubscriberCallback<>(Void.class, s));
    }

    public Observable<Void> deFriend(long otherUid) {
        Logger.info(TAG, "IM acceptBeFriend");
        return Observable.create(DeFriendFunc.create(this, otherUid));
    }

    /**
     * Uses a PlayerPairRequest, whereas acceptance uses a FriendPairRequest; only otherUid is set.
     */
    void deFriendRemote(long otherUid, Subscriber s) {
        PlayerPairRequest request = new PlayerPairRequest();
        request.otherUid = otherUid;
        httpClient.requestWithCallback("/friend/deFriend", request, new SubscriberCallback<>(Void.class, s));
    }


}
