/*
 * Exposes a React Native bridge module that fetches the arena rank list for the logged-in user and
 * hands the raw server response string back to JavaScript through a Promise. The constructor must
 * run DI.inject before getRankList can use the HTTP client. getRankList builds the request, and
 * the anonymous callback settles the promise: it resolves on success and rejects on error.
 */
package com.yy.werewolf.reactnative.modules;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.request.GameRequests;

public class RankListNativeModule extends ReactContextBaseJavaModule {

    @InjectBean
    private NyyHttpClient nyyClient;

    private ReactContext mReactContext;
    private Activity currentActivity;

    public RankListNativeModule(ReactApplicationContext reactContext, Activity currentActivity) {
        super(reactContext);
        // Fills the @InjectBean field nyyClient, which getRankList dereferences on every call.
        DI.inject(this);
        this.mReactContext = reactContext;
        this.currentActivity = currentActivity;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this string, so renaming it breaks every JS call to the
        // module.
        return "RankListNativeModule";
    }

    @ReactMethod
    public void getRankList(final Promise promise) {
        GameRequests.ArenaRankRequest request = new GameRequests.ArenaRankRequest();
        request.uid = LoginInfo.getInstance().getUid();
        // Only the first page, with up to 200 entries, is requested; no later pages are ever
        // fetched.
        request.page = 1;
        request.pageSize = 200;
        nyyClient.requestWithCallback("/wolfGame/listArenaRank", request, new ResultCallback<String>(String.class) {

            @Override
            public void onSuccess(String s) {
                promise.resolve(s);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("RankListNativeModule", "message :" + message);
                // The numeric error code becomes the string rejection code seen by JavaScript,
                // e.g. 500 becomes "500".
                promise.reject(String.valueOf(code), message);
            }
        });
    }

}
