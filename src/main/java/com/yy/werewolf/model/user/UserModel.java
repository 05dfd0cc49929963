/*
 * Supplies the current user from three sources in order (memory, SharedPreferences, server) and
 * saves edits to the server. Its Observables are cold: the OnSubscribe helpers in this package
 * call loadCurrentUser, fetchUserFromServer or saveUserToServer only when subscribed, so no read
 * or request happens until then.
 */
package com.yy.werewolf.model.user;

import android.content.Context;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.bs2.RxBS2Client;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.request.OtherUidRequests.OtherUidOnlyRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * http、bs更新用户信息
 */

public class UserModel {
    public static final String TAG = "UserModel";
    public static final String PREFS_NAME = "UserInfoClientInTheNewVersion";

    @InjectBean
    private NyyHttpClient httpClient;
    @InjectBean
    private RxBS2Client rxClient;
    @InjectBean
    private Context context;
    @InjectBean
    private UserHolder userHolder;

    /**
     * Emits whatever the holder has, even an empty or invalid user; getUser does the filtering.
     */
    Observable<UserInfo> memoryUser = Observable.create(CurrentUserOnSubscribe.create(this));

    /**
     * Reads context at subscription time, after injection, then parses the stored JSON into
     * UserInfo. A missing entry yields an empty string.
     */
    Observable<UserInfo> savedUser = Observable.create(new Observable.OnSubscribe() {
        public void call(Object object) {
            Subscriber subscriber = (Subscriber) object;
            emitSavedUser(subscriber);
        }

        public void emitSavedUser(Subscriber<? super String> subscriber) {
            subscriber.onNext(readSavedUser(context));
            subscriber.onCompleted();
        }
    }).map(UserInfoFromJson.getInstance());


    public UserInfo getCurrentUser() {
        return userHolder.getUserInfo();
    }

    /**
     * 查询用户
     */
    public Observable<UserInfo> getUser() {
        // concat subscribes to one source at a time, and first stops at the first valid user, so a
        // valid memory user skips both the preferences read and the HTTP request. If no source
        // yields one, first signals NoSuchElementException; a server failure arrives as
        // NyyException. The uid for the fetch is taken when getUser is called, while the
        // preferences key is read at subscription.
        return Observable.concat(memoryUser, savedUser, fetchUser(LoginInfo.getInstance().getUid()))
                .first(ValidUserFilter.getInstance());
    }

    /**
     * 从内存中查询用户
     */
    void loadCurrentUser(Subscriber subscriber) {
        subscriber.onNext(userHolder.getUserInfo());
        subscriber.onCompleted();
    }

    /**
     * 从SP中查询用户
     */
    private String readSavedUser(Context context) {
        // Entries are keyed by uid in decimal, so each logged-in account has its own stored JSON.
        String key = String.valueOf(LoginInfo.getInstance().getUid());
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 从服务端查询用户
     */
    public Observable<UserInfo> fetchUser(final long uid) {
        // Nothing is sent until subscription, and each new subscriber triggers a new request.
        return Observable.create(FetchUserOnSubscribe.create(this, uid));
    }

    /**
     * 从服务端查询用户
     */
    void fetchUserFromServer(long uid, Subscriber subscriber) {
        OtherUidOnlyRequest baseRequest = new OtherUidOnlyRequest(uid);
        // The callback ends the stream itself, with either onNext then onCompleted or a single
        // onError.
        httpClient.requestWithCallback("/user/get", baseRequest, new ResultCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                handleUser(userInfo);
            }

            public void handleUser(final UserInfo userInfo) {
                Logger.info(TAG, "get my userInfo success---------------------->" + userInfo.toString());
                // Only a server fetch or save refreshes the holder. A user read from preferences is not
                // copied into memory.
                userHolder.setUserInfo(userInfo);
                subscriber.onNext(userInfo);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int errorCode, String s) {
                Logger.info(TAG, "get my userInfo failed---------------------->code" + errorCode + ",s=" + s);
                // The server's code and message are wrapped in NyyException so that subscribers
                // receive them through onError.
                subscriber.onError(new NyyException(errorCode, s));
            }
        });
    }

    /**
     * 上传本地文件
     */
    public Observable<String> uploadLocalFile(String filePath) {
        // Results are delivered on the Android main thread, so subscribers can update views
        // directly.
        return rxClient.uploadImageFile("wewolf2017", filePath)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 更新用户信息
     */
    public Observable<UserInfo> saveUser(final UserInfo userInfo) {
        // Lazy like fetchUser: the save happens on subscription, once per subscriber.
        return Observable.create(SaveUserOnSubscribe.create(this, userInfo));
    }

    /**
     * 修改用户信息，存储到服务端
     */
    void saveUserToServer(UserInfo userInfo, Subscriber subscriber) {
        // The server's returned UserInfo replaces the one in userHolder, which getUser reads first.
        httpClient.requestWithCallback("/user/addOrUpdate", userInfo, new ResultCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                handleUser(userInfo);
            }

            public void handleUser(UserInfo userInfo) {
                Logger.info(TAG, "addOrUpdate success" + userInfo.toString());
                userHolder.setUserInfo(userInfo);
                subscriber.onNext(userInfo);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int errorCode, String s) {
                Logger.info(TAG, "addOrUpdate failed code" + errorCode + ",s=" + s);
                subscriber.onError(new NyyException(errorCode, s));
            }
        });
    }
}
