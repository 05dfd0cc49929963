/*
 * Connects the instant-messaging layer to React Native JavaScript. Promise-based methods fetch
 * friends, verification requests, conversations and message history from ImModel and turn them
 * into WritableMap and WritableArray results. Two chat listeners push CONVERSATION_CHANGE,
 * SYSTEM_MESSAGE_RECEIVED and MESSAGE_RECEIVED events through sendEvent. Friend fetches fill the
 * shared FriendsInfoCache, and getCoversationMap reads it to attach nick and headerUrl to each
 * conversation, dropping conversations whose contact is not cached. Listeners are attached half a
 * second after construction and detached in onCatalystInstanceDestroy, with mDestroyed covering
 * the gap between the two.
 */
package com.yy.werewolf.reactnative.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalremex.base.AbstractImModule;
import com.dalremex.chat.Conversation;
import com.dalremex.chat.ConversationListener;
import com.dalremex.chat.ConversationsListener;
import com.dalremex.chat.message.IIMessage;
import com.dalremex.chat.message.IMMessage2;
import com.dalremex.chat.message.IMMessageFactory2;
import com.dalremex.contact.BuddyContact;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.entity.social.FriendInfo;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.data.ChatData;
import com.yy.werewolf.model.im.ImModel;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.reactnative.cache.FriendsInfoCache;
import com.yy.werewolf.reactnative.ui.PersonalActivity;
import com.yy.werewolf.util.format.LongFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IMNativeModule extends ReactContextBaseJavaModule {
    private final String TAG = "IMNativeModule";


    /**
     * Filled by DI.inject in the constructor; every IM call below reads it, so injection must
     * finish before any bridge method or the delayed registration runs.
     */
    @InjectBean
    ImModel imModel;


    @InjectBean
    UserModel userModel;

    /**
     * Activity passed in by whoever builds the module; hideBottomBar and showBottomBar cast it to
     * MainActivity, so those two calls need it to be that type.
     */
    private Activity currentActivity;

    private ReactContext mReactContext;

    /**
     * Written on the bridge teardown path and read by the delayed main-thread runnable, so it is
     * volatile; once true, a still-pending listener registration is skipped.
     */
    private volatile boolean mDestroyed;
    /**
     * Fires on any change to the conversation list and sends an event with no payload, so
     * JavaScript has to call getConversationList again to get the new data.
     */
    private ConversationsListener mConversationChangedListener = new ConversationsListener() {
        @Override
        public void onChanged(List<Conversation> details) {


            Log.d("ConversationChangedList", details.toString());
            sendEvent(mReactContext,"CONVERSATION_CHANGE",null);


        }

    };
    /**
     * Per-conversation listener: a change in the system conversation sends only a bare
     * notification, while a change in any other conversation sends that contact's latest message.
     */
    private ConversationListener       mMessageChangedListener = new ConversationListener() {
        @Override
        public void onChanged(Conversation detail) {
             //广播通知前端有新的系统消息要显示
            if(detail!=null){

                // Contact ids are strings, so the numeric id is formatted with LongFormatter
                // before the equals comparison.
                if(detail.getContactId().equals(LongFormatter.format(80001000L))){//判断是否是系统消息
                    Log.d("SystemMessageChanged", detail.toString());

                    //仅仅是告知前端有新消息，
                    sendEvent(mReactContext,"SYSTEM_MESSAGE_RECEIVED",null);
                }else{
                    Log.d("MessageChangedList", detail.toString());


                    // The cast expects every latest message to be an IMMessage2; a conversation
                    // with no message yet gives null and no event is sent.
                    IMMessage2 lateMsg = (IMMessage2) detail.getLatestMessage();//获取最新消息
                    if(lateMsg !=null) {
                        WritableMap params = Arguments.createMap();
                        params.putString("uid", detail.getContactId());
                        params.putString("messageContent", lateMsg.getContent());
                        // The long message time goes out as a LongFormatter string, the same form
                        // used for every uid and time this module sends to JavaScript.
                        params.putString("timeStamp", LongFormatter.format(lateMsg.getMsgTime()));
                        params.putInt("direction", lateMsg.getDirection());
                        sendEvent(mReactContext, "MESSAGE_RECEIVED", params);
                    }
                }
            }

        }

    };
    /**
     * Injection runs first because the delayed runnable reads imModel. Listener registration is
     * posted 500 ms later on the main looper; if IM is not usable at that moment, the listeners
     * are not attached and nothing here retries.
     */
    public IMNativeModule(ReactApplicationContext reactContext, Activity currentActivity) {
        super(reactContext);
        DI.inject(this);
        mReactContext = reactContext;
        this.currentActivity = currentActivity;
        // Paired with removeObserver in onCatalystInstanceDestroy.
        NotificationCenter.INSTANCE.addObserver(this);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && imModel.isImUsable()) {
                    imModel.getChatManager().addConversationsListener(mConversationChangedListener);//监听会话列表改变
                    imModel.getChatManager().addConversationListener(mMessageChangedListener);//监听会话列表中的每一个会话改变

                }

            }
        }, 500);

    }




   @ReactMethod
    public void addObbser(){

    }
    @ReactMethod
    public void removeObbser(){

    }

    @Override
    public String getName() {

        return "IMNativeModule";
    }


    //获取好友列表
    @ReactMethod
    public void getFriendList(final Promise promise) {
        // Resolves {FriendItems: [...]} with one map per friend. As a side effect it rewrites each
        // friend's cache entry as [nick, headerUrl] under the formatted uid; entries for uids
        // missing from the reply are left in the cache. Errors reject with the throwable.
        imModel.getFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatData.FriendList>() {
                    @Override
                    public void call(ChatData.FriendList imGetFriendResponse) {
                        //将好友列表回传给用户
                        Log.d("getFriendList","imGetFriendResponse = "+imGetFriendResponse.toString() );
                        WritableArray array = Arguments.createArray();
                        WritableMap imGetFriendResponseMap = Arguments.createMap();

                        Iterator it = imGetFriendResponse.friends.iterator();
                        while(it.hasNext()){
                            WritableMap map = Arguments.createMap();
                            UserBrief userBrief = (UserBrief) it.next();
                            // The uid is sent as a formatted string so that it matches the
                            // contactId strings used as cache keys in getCoversationMap.
                            map.putString("uid", LongFormatter.format(userBrief.uid));
                            map.putString("nick",userBrief.nick );
                            map.putInt("sex", userBrief.sex);
                            map.putString("headerUrl",userBrief.headerUrl );
                            map.putBoolean("verified", userBrief.verified);
                            map.putInt("onlineStatus", userBrief.onlineStatus);
                            map.putInt("gameLevel", userBrief.gameLevel);
                            array.pushMap(map);


                            // Entry order matters: getCoversationMap reads index 0 as nick and
                            // index 1 as headerUrl.
                            ArrayList<String> friendInfo= new ArrayList<String>();
                            friendInfo.add(userBrief.nick);
                            friendInfo.add(userBrief.headerUrl);
                            // A uid that appears twice in the reply keeps the last entry.
                            FriendsInfoCache.friendsInfoCacheMap.put(LongFormatter.format(userBrief.uid),friendInfo);


                        }

                        imGetFriendResponseMap.putArray("FriendItems", array);
                        promise.resolve(imGetFriendResponseMap);



                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        Log.e("getFriendList","throwable = "+throwable.toString() );
                        promise.reject(throwable);
                    }
                });
    }


    //获取验证消息列表
    @ReactMethod
    public void getVerifyList(final Promise promise) {
        // The system conversation is marked read before the request starts, so its unread count is
        // cleared even if the fetch later fails.
        Conversation systemConversation = imModel.getSystemConversation();//获取到系统会话
        //标记完全已读。
        imModel.markConversationRead(systemConversation);
        imModel.getVerifiedMsgList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatData.VerifiedMessages>() {
                    @Override
                    public void call(ChatData.VerifiedMessages imGetVerifiedMsgResponse) {

                        Log.d("getVerifyList","IMGetVerifiedMsgResponse = "+imGetVerifiedMsgResponse.toString() );
                        WritableArray array = Arguments.createArray();

                        WritableMap IMGetVerifiedMsgResponseMap = Arguments.createMap();

                        Iterator it = imGetVerifiedMsgResponse.verifiedMsgs.iterator();
                        while(it.hasNext()){
                            FriendInfo friendInfo = (FriendInfo) it.next();
                            WritableMap map = Arguments.createMap();
                            map.putString("uid", LongFormatter.format(friendInfo.uid));
                            map.putString("nick",friendInfo.nick );
                            map.putInt("sex", friendInfo.sex);
                            map.putString("headerUrl",friendInfo.headerUrl );
                            map.putBoolean("verified", friendInfo.verified);
                            map.putBoolean("myFriend",friendInfo.myFriend );
                            map.putInt("gameLevel", friendInfo.gameLevel);
                            map.putString("reason",friendInfo.reason);
                            array.pushMap(map);
                        }
                        // Resolves {verifiedMsgs: [...]}; unlike the friend list, these entries
                        // carry myFriend and reason and are not written to the cache.
                        IMGetVerifiedMsgResponseMap.putArray("verifiedMsgs", array);
                        promise.resolve(IMGetVerifiedMsgResponseMap);


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        Log.e("getVerifyList","throwable = "+throwable.toString());
                        promise.reject(throwable);
                    }
                });
    }


    //进入消息界面会话列表被调用
    @ReactMethod
    public void getConversationList(final Promise promise) {

/**
 * 不要每次都去请求好友列表的接口
 * 先去找 FriendsInfoCache 中是否已经存有FriendsInfoCacheMap
 * 如果为空，则调用好友列表的接口
 * 如果不为空，则不调用好友列表的接口
 */

        if(FriendsInfoCache.friendsInfoCacheMap.isEmpty()){

            // The network is called only while the cache is empty; after any friend has been
            // cached, later calls go straight to getCoversationMap. Here the cache is filled
            // before getCoversationMap runs, so friends are known before conversations are
            // matched. On failure the promise rejects and no conversation list is built.
            imModel.getFriendList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ChatData.FriendList>() {
                        @Override
                        public void call(ChatData.FriendList imGetFriendResponse) {
                            //将好友列表回传给用户
                            Log.d("IMNativeModule ", "imGetFriendResponse = " + imGetFriendResponse.toString());

                            Iterator it = imGetFriendResponse.friends.iterator();
                            while (it.hasNext()) {
                                UserBrief userBrief = (UserBrief) it.next();

                                ArrayList<String> friendInfo = new ArrayList<String>();
                                friendInfo.add(userBrief.nick);
                                friendInfo.add(userBrief.headerUrl);

                                // A uid already cached is overwritten with the fresh nick and
                                // headerUrl.
                                FriendsInfoCache.friendsInfoCacheMap.put(LongFormatter.format(userBrief.uid), friendInfo);


                            }
                            getCoversationMap(promise);


                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            Log.e("getConversationList", "throwable = " + throwable.toString());
                            promise.reject(throwable);
                        }
                    });
        }else{
            getCoversationMap(promise);

        }

    }

    /**
     * Runs synchronously and resolves {ConversationItems: [...]} in the order returned by
     * getConversations. Example: conversations with contacts "100" and "200" while only "100" is
     * cached give a single item, for "100".
     */
    private void getCoversationMap(final Promise promise) {
       //获取当前所有的会话列表
        ArrayList<Conversation> coversations = imModel.getConversations();


        WritableArray array = Arguments.createArray();

        WritableMap coversationsListMap = Arguments.createMap();


        for(Conversation c: coversations){
            IMMessage2 lateMsg = (IMMessage2) c.getLatestMessage();//获取最新消息

            String contactId = c.getContactId();


            //获取会话列表对应的信息
            WritableMap map = Arguments.createMap();


            List<String> friendInfo = FriendsInfoCache.friendsInfoCacheMap.get(contactId);

            //如果获取某一个人的信息为空，则不能把该会话放在map中
            if(friendInfo!=null && friendInfo.size()>0 ){

                String nick = friendInfo.get(0);
                String headerUrl = friendInfo.get(1);

                map.putString("contactId",contactId);
                map.putString("nick",nick);
                map.putString("headerUrl",headerUrl);

                if(lateMsg == null){//最新消息为空，即表示没有阅读消息，此时显示当前时间
                    // Uses the device clock here, whereas sendCustomMessage stamps outgoing
                    // messages with ServerClock time.
                    map.putString("time",LongFormatter.format(System.currentTimeMillis()));
                    map.putString("message","");
                }else{
                    map.putString("time",LongFormatter.format(lateMsg.getMsgTime()));
                    map.putString("message",lateMsg.getContent());
                }
                map.putInt("unread_count",c.getUnreadCount());//获取未读数数量



                array.pushMap(map);
            }



        }
        coversationsListMap.putArray("ConversationItems",array);
        promise.resolve(coversationsListMap);

    }

    //获取系统消息到会话
    @ReactMethod
    public void getSystemConversation(final Promise promise) {
        // Resolves with a number, the system conversation's unread count, not with a conversation
        // object; rejects with code IM_UNUSABLE when IM is not usable.
        if (imModel.isImUsable()) {//是否可用

           promise.resolve( imModel.getSystemConversation().getUnreadCount());

        } else {
            promise.reject("IM_UNUSABLE", "IM is not logged in");
        }
    }




    //开始进入个人资料页
    @ReactMethod
    public void startProfileActivity(String uid ,  boolean status){
        // The third argument is always false here; status is passed through unchanged.
        PersonalActivity.navigateFrom(currentActivity,uid,false,status);

    }



    @ReactMethod
    public void acceptBeFriend(final String uid,final  Promise promise){
        // A non-numeric uid makes Long.parseLong throw NumberFormatException before the request,
        // leaving the promise unsettled.
        final long longUid = Long.parseLong(uid);
        // Failure resolves false instead of rejecting, so JavaScript must check the boolean; the
        // error itself is dropped.
        imModel.acceptBeFriend(longUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void aVoid) {
                                   promise.resolve(true);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                promise.resolve(false);
                            }
                        });
    }
    /**
     *
     * @param timeStamp  时间
     * @param count  获取数量
     */
    //利用ImManager加载对应联系人,对方的聊天界面的会话消息
    @ReactMethod
    public void loadMessageOfFriend(String uid,String messageKey, String timeStamp,int count, final Promise promise){
        // Parsed before the IM check, so a non-numeric timeStamp throws NumberFormatException even
        // when IM is unusable.
        long timeStampLong = Long.parseLong(timeStamp);
        BuddyContact selectedContact = new BuddyContact(uid);//需要传递一个String类型的
        //在进入loadMessageOfFriend之前，我需要先设置该会话为加载当前会话,且清零。
        if(imModel.isImUsable()) {//验证是否是可用
            // The conversation is marked active and read before messages load;
            // setConversationFalse later clears the active flag.
            Conversation conversation = imModel.getChatManager().findConversation(selectedContact);
            if (conversation != null) {
                conversation.setActive(true);
                imModel.markConversationRead(conversation);//标记当前会话为已读
            }

            imModel.loadConversationMessages(uid, messageKey, timeStampLong, count, new AbstractImModule.OperateCallback() {
                @Override
                public void onOperateResult(Object[] args, Object value) {
                    // The callback value is cast to ArrayList<IIMessage> and each element to
                    // IMMessage2. The result is {MsgItem: [...]}, where each entry has content,
                    // time as a string and direction.
                    ArrayList<IIMessage> msgList = (ArrayList<IIMessage>) value;
                    WritableMap promiseMap = Arguments.createMap();

                    WritableArray promiseArray = Arguments.createArray();
                    for (IIMessage msg : msgList) {
                        //获取聊天消息
                        IMMessage2 msg0 = (IMMessage2) msg;
                        WritableMap map = Arguments.createMap();
                        map.putString("messageContent", msg0.getContent());//消息内容
                        map.putString("timeStamp", LongFormatter.format(msg0.getMsgTime()));//消息时间
                        map.putInt("direction", msg0.getDirection());//消息发送类型

                        promiseArray.pushMap(map);
                    }
                    promiseMap.putArray("MsgItem", promiseArray);
                    promise.resolve(promiseMap);
                }
            });

        } else {
            promise.reject("IM_UNUSABLE", "IM is not logged in");
        }
    }

    //在聊天界面发送消息到对方
    @ReactMethod
    public void sendMessage(String uid, String messageContent){
        // Returns nothing to JavaScript, so the caller cannot learn whether the send worked.
        long longUid = Long.parseLong(uid);
        sendCustomMessage(longUid, messageContent);
    }


    //发送消息
    private void sendCustomMessage(long contactID,String messageContent) {
        // The sender is always the logged-in uid from LoginInfo; the recipient is the parsed
        // contact id.
        long uid = LoginInfo.getInstance().getUid();

        IMMessage2 message = IMMessageFactory2.createSendMessage(10);


        // Stamped with server time, not the device clock.
        message.setMsgTime(ServerClock.INSTANCE.getServerMillis());//当前的服务器时间

        message.setContent(messageContent);


        BuddyContact from = new BuddyContact(String.valueOf(uid));
        BuddyContact to = new BuddyContact(String.valueOf(contactID));
        imModel.sendMessage(message, from, to, null);
    }

    @ReactMethod
    public void getCurrentUserInfo(final Promise promise){
        // No subscribeOn or observeOn is set, so these callbacks run on whatever scheduler
        // userModel.getUser emits on. The result holds only uid and headerUrl.
        userModel.getUser()
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getCurrentUserInfo",e.toString());
                        promise.reject(e);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        WritableMap map = Arguments.createMap();
                        map.putString("uid", LongFormatter.format(userInfo.getUid()));
                        map.putString("headerUrl",userInfo.getHeaderUrl());
                        promise.resolve(map);

                    }
                });
    }





    //在到个人资料界面需要，需要隐藏底部栏
    @ReactMethod
    public void hideBottomBar(){
        ((MainActivity)currentActivity).hideBottomBar();


    }

    //在从个人资料界面返回到原先的界面，就自动把底部导航栏显示出来。
    @ReactMethod
    public void setConversationFalse(String uid){
        // A null uid skips the conversation lookup, but the bottom bar is still shown.
        if(uid!=null){
            BuddyContact selectedContact = new BuddyContact(uid);//需要传递一个String类型的
            if (imModel.isImUsable()) {//验证是否是可用
                Conversation conversation = imModel.getChatManager().findConversation(selectedContact);
                if (conversation != null) {
                    // Undoes the setActive(true) done in loadMessageOfFriend.
                    conversation.setActive(false);
                }
            }

        }
        showBottomBar();
    }

    private void showBottomBar() {
        ((MainActivity)currentActivity).showBottomBar();
    }

    @Override
    public void onCatalystInstanceDestroy(){
        super.onCatalystInstanceDestroy();
        mDestroyed = true;
        NotificationCenter.INSTANCE.removeObserver(this);

        if (imModel.isImUsable()) {
            imModel.getChatManager().removeConversationsListener(mConversationChangedListener);
            imModel.getChatManager().removeConversationListener(mMessageChangedListener);
        }

    }


    /**
     * Emits through RCTDeviceEventEmitter. A null context makes the call do nothing, and a null
     * params sends the event without a payload.
     */
    public void sendEvent(ReactContext reactContext,
                          String eventName,
                          @Nullable Object params) {
        if(reactContext!=null){
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }

    }





}
