/*
 * Fetches the friend list from the server as an RxJava Observable. getFriendList only builds the
 * Observable. requestFriendList sends the request to /friend/list when something subscribes, and
 * it gives SubscriberCallback the subscriber together with the ChatData.FriendList class.
 */
package com.yy.werewolf.model.friend;

import android.content.Context;

import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.data.ChatData;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.SubscriberCallback;
import com.yy.werewolf.model.request.UserRequests;

import rx.Observable;
import rx.Subscriber;

public class FriendModel extends BaseModel {
    private static final Object TAG = "FriendModel";

    @InjectBean
    private NyyHttpClient httpClient;

    @InjectBean
    private Context context;


    public FriendModel() {

    }


    public Observable<ChatData.FriendList> getFriendList() {
        Logger.info(TAG, "IM getFriendList");
        // Observable.create runs this lambda once per subscription, so each subscriber triggers
        // its own request. The log line above runs once per call, not once per subscription.
        return Observable.create(subscriber -> {
            requestFriendList(subscriber);
        });
    }

    void requestFriendList(Subscriber subscriber) {
        httpClient.requestWithCallback("/friend/list", new UserRequests.SimpleUidRequest(),
                new SubscriberCallback<ChatData.FriendList>(ChatData.FriendList.class, subscriber));
    }
}
