/*
 * Hands out shared objects to the rest of the app: the context, an http client and a new
 * UserHolder. It also connects the login model and the http client to the callback registry. Once
 * the injected fields are filled, registerCallbacks adds the http client as a login listener and
 * the login model as both a login and a logout listener. restartApp uses the injected
 * UpdateApkModel, so injection must be done before it is called.
 */
package com.yy.werewolf.model;

import android.content.Context;
import android.os.Handler;

import com.yy.androidlib.di.AfterInject;
import com.yy.androidlib.di.Bean;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.im.LoginModel;
import com.yy.werewolf.model.session.CallbackRegistry;
import com.yy.werewolf.model.update.UpdateApkModel;
import com.yy.werewolf.model.user.UserHolder;

/**
 * Provides the app-wide beans and wires the login callbacks.
 */
public class AppModels {
    private Context appContext;

    @InjectBean
    private CallbackRegistry callbackRegistry;

    @InjectBean
    private LoginModel loginModel;

    @InjectBean
    private UpdateApkModel sessionManager;



    @InjectBean
    private NyyHttpClient httpClient;


    public AppModels(Context context) {
        this.appContext = context;
    }

    /**
     * Reads three injected fields, so it cannot run before injection. The casts are checked at
     * runtime and throw ClassCastException if LoginModel lacks either interface.
     */
    @AfterInject
    private void registerCallbacks() {
        callbackRegistry.addLoginCallback(httpClient);
        callbackRegistry.addLoginCallback((LoginCallback.Login)loginModel);
        callbackRegistry.addLogoutCallback((LoginCallback.Logout)loginModel);
    }

    @Bean
    public Context context() {
        return appContext;
    }

    @Bean
    public NyyHttpClient nyyClient() {
        NyyHttpClient httpClient;
        // Any Throwable from the constructor, Errors included, ends the process with exit status
        // 100.
        try {
            httpClient = new NyyHttpClient(appContext);
        } catch (Throwable e) {
            // the app can't run without the http client
            System.exit(100);
            httpClient = null;
        }
        return httpClient;
    }

    @Bean
    public UserHolder userClient() {
        return new UserHolder();
    }

    /**
     * Stops the update and kills the process after a short delay
     */
    public void restartApp() {
        sessionManager.stopUpdate();
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread. The kill runs 500 ms after stopUpdate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }
}
