/*
 * Exposes profile operations to React Native JavaScript. queryUserInfo loads either the logged-in
 * user through UserModel or another user through the /user/get HTTP request, turns the UserInfo
 * into a map and keeps the object in currentUserInfo. The name, sex and header-URL update methods
 * edit that stored object and post it to /user/addOrUpdate, storing the server's reply in
 * UserHolder on success. A profile must therefore be loaded first, or these methods only show a
 * toast. Friend add and delete go through ImModel and resolve a boolean, while onExit and
 * logoutCurrentAccount finish the activity or log out.
 */
package com.yy.werewolf.reactnative.modules;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.im.ImModel;
import com.yy.werewolf.model.login.LoginModel;
import com.yy.werewolf.model.request.OtherUidRequests;
import com.yy.werewolf.model.user.UserHolder;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.reactnative.ui.PersonalActivity;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileNativeModule extends ReactContextBaseJavaModule {
    private final String TAG = "ProfileNativeModule";

    @InjectBean
    UserHolder userClient;
    private ReactContext mReactContext;
    /**
     * Last UserInfo loaded by queryUserInfo, whether for self or another user; every update method
     * mutates and sends this object, and it stays null until a load succeeds.
     */
    private UserInfo currentUserInfo;
    @InjectBean
    UserModel userModel;
    @InjectBean
    private NyyHttpClient nyyClient;
    @InjectBean
    private LoginModel loginModel;
    @InjectBean
    ImModel imModel;

    /**
     * Activity given at construction; onExit finishes it and callPictureSelector casts it to
     * PersonalActivity.
     */
    private Activity currentActivity;

    public ProfileNativeModule(ReactApplicationContext reactContext, Activity currentActivity) {
        super(reactContext);
        DI.inject(this);
        mReactContext = reactContext;
        this.currentActivity = currentActivity;
    }

    @Override
    public String getName() {
        return "ProfileNativeModule";
    }

    @ReactMethod
    public void onExit(){
        Log.d(TAG,"onExit");
        currentActivity.finish();
    }

    //退出登录
    @ReactMethod
    public void logoutCurrentAccount(){
        Log.d(TAG,"logoutCurrentAccount");
        // Nothing is returned to JavaScript.
        loginModel.logout();

    }

    @ReactMethod
    public void queryUserInfo(String uid, final Promise promise){
        long longuid = Long.parseLong(uid);
        // A uid equal to the logged-in uid reads through UserModel, and any other uid goes over
        // HTTP; a non-numeric uid throws NumberFormatException before either path runs.
        if (longuid == LoginInfo.getInstance().getUid()) {
            getSelfUserInfo(promise);
        } else {
            getOtherUserInfo(longuid, promise);
        }

    }
    private void getSelfUserInfo(final Promise promise){
        // Only observeOn is set, so building the map and resolving happen on the main thread; the
        // first line of the action overwrites currentUserInfo.
        userModel.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo>() {
                               @Override
                               public void call(UserInfo userInfo) {
                                   try{
                                       currentUserInfo = userInfo;
                                       WritableMap map = Arguments.createMap();
                                       map.putString("nick",currentUserInfo.getNick());
                                       map.putInt("winPercent",currentUserInfo.getWinPercent());
                                       map.putInt("gameCount",currentUserInfo.getGameCount());
                                       map.putInt("arenaJiFen",currentUserInfo.getArenaJiFen());
                                       map.putInt("arenaRank",currentUserInfo.getArenaRank());
                                       map.putInt("gameLevel",currentUserInfo.getGameLevel());
                                       map.putInt("sex",currentUserInfo.getSex());
                                       map.putString("headerUrl",currentUserInfo.getHeaderUrl());
                                       WritableMap statisticsMap = Arguments.createMap();
                                       // Each statistics entry must hold at least two values; they
                                       // are put as strings into a two-element array under the
                                       // same key, for example a key with [3, 5] becomes ["3",
                                       // "5"].
                                       for(Map.Entry<String, Integer[]> entry : userInfo.getGameStatistics().entrySet()) {
                                           WritableArray array = Arguments.createArray();
                                           array.pushString(entry.getValue()[0].toString());
                                           array.pushString(entry.getValue()[1].toString());

                                           statisticsMap.putArray(entry.getKey(),array);
                                       }
                                       map.putMap("gameStatistics",statisticsMap);
                                       promise.resolve(map);

                                   }catch (IllegalViewOperationException e){
                                       // RxJava hands other exceptions thrown in this action to
                                       // the error action below, which rejects too.
                                       promise.reject(e);
                                   }


                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                Log.e(TAG, String.valueOf(throwable.getMessage()));
                                promise.reject(throwable);
                            }
                        });

    }
    private void getOtherUserInfo(final long uid, final Promise promise){
        // The HTTP error code becomes the string reject code, and the description becomes the
        // message.
        nyyClient.requestWithCallback("/user/get", new OtherUidRequests.OtherUidOnlyRequest(uid), new ResultCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onError(int errCode, String desc) {
                promise.reject(String.valueOf(errCode), desc);
            }

            @Override
            public void onSuccess(final UserInfo userInfo) {
                try {
                    // From here on, the update methods act on this other user's object.
                    currentUserInfo = userInfo;
                    WritableMap map = Arguments.createMap();
                    map.putString("nick",currentUserInfo.getNick());
                    map.putInt("winPercent",currentUserInfo.getWinPercent());
                    map.putInt("gameCount",currentUserInfo.getGameCount());
                    map.putInt("arenaJiFen",currentUserInfo.getArenaJiFen());
                    map.putInt("arenaRank",currentUserInfo.getArenaRank());
                    map.putInt("gameLevel",currentUserInfo.getGameLevel());
                    map.putInt("sex",currentUserInfo.getSex());
                    map.putString("headerUrl",currentUserInfo.getHeaderUrl());
                    WritableMap statisticsMap = Arguments.createMap();
                    for(Map.Entry<String, Integer[]> entry : userInfo.getGameStatistics().entrySet()) {
                        WritableArray array = Arguments.createArray();
                        array.pushString(entry.getValue()[0].toString());
                        array.pushString(entry.getValue()[1].toString());

                        statisticsMap.putArray(entry.getKey(),array);
                    }
                    map.putMap("gameStatistics",statisticsMap);



                    promise.resolve(map);
                }catch (IllegalViewOperationException e){
                    promise.reject(e);
                }

            }
        });




    }
    @ReactMethod
    public void updateUserName(String userName ){
        // Returns nothing to JavaScript; without a loaded profile, only a toast is shown and
        // nothing is sent.
        if(currentUserInfo!=null){
            currentUserInfo.setNick(userName);
            updateUserInfo(currentUserInfo);
        }else{
            Toast.makeText(currentActivity.getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
        }


    }
    //调用系统相册选择图片
    @ReactMethod
    public void callPictureSelector(){

        // Needs the activity to be a PersonalActivity; the current nick and sex are passed along
        // with false.
        if(currentUserInfo!=null){
            ((PersonalActivity) this.currentActivity).toAlbum(currentUserInfo.getNick(),currentUserInfo.getSex(),false);
        }else{
            Toast.makeText(currentActivity.getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
        }
    }

    public void updateHeaderUrl(String headerUrl){
        if(currentUserInfo!=null){
            currentUserInfo.setHeaderUrl(headerUrl);
            updateUserInfo(currentUserInfo);
        }else{
            Toast.makeText(currentActivity.getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
        }
    }
    @ReactMethod
    public void updateSex(int sex){
        if(currentUserInfo!=null){
            currentUserInfo.setSex(sex);
            updateUserInfo(currentUserInfo);
        }else{
            Toast.makeText(currentActivity.getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller has already changed the local object, and it stays changed even if the request
     * fails. A failure is only logged, while a success replaces UserHolder's info with the
     * server's reply.
     */
    private void updateUserInfo(UserInfo info) {
        nyyClient.requestWithCallback("/user/addOrUpdate", info,
                new ResultCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Logger.info(TAG, "addOrUpdate success" + userInfo.toString());
                        userClient.setUserInfo(userInfo);
                    }

                    @Override
                    public void onError(int code, String description) {

                        Logger.info(TAG, "addOrUpdate failed code" + code + ",s=" + description);

                    }
                });
    }
    //添加好友
    @ReactMethod
    public void addFriend(String uid,String reason,final Promise promise){

        long  addeduid = Long.parseLong(uid);
        // Resolves true on success and false on any error; the reason text is passed to the
        // request as given.
        imModel.requestBeFriend(addeduid,reason)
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
        @ReactMethod
    public void delFriend(String uid,final Promise promise){
        long  deleteduid = Long.parseLong(uid);
        // Same boolean contract as addFriend: true on success, false on error, and the promise is
        // never rejected.
        imModel.deFriend(deleteduid)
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

}
