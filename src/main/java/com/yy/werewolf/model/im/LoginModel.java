/*
 * Signs in to and out of the IM service in step with the app's own login and logout events. An app
 * login resets the shared retry count and runs login(), which registers the signature listener
 * once and fetches a ticket from imModel for handleLoginString; the IM's answer comes back through
 * handleLoginResult. A failed ticket fetch, or a login code other than success, posts the retry
 * runnable on the main-thread handler three seconds later, at most MAX_RETRIES times, and each
 * retry runs login() again. An app logout cancels a pending retry before logging out of the IM.
 */
package com.yy.werewolf.model.im;

import android.os.Handler;
import android.os.Looper;

import com.dalremex.login.IMLoginManager;
import com.dalremex.login.IMLoginSignatureListener;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.callback.LoginCallback;

/**
 * IM login after the app login: fetches an IM ticket from the app server and logs in to the IM with it,
 * answers the IM's signature request with a fresh ticket, retries a failed login a few times, and logs out
 * of the IM when the app logs out.
 */
public class LoginModel extends BaseModel implements LoginCallback.Login, LoginCallback.Logout {

    private static final String TAG = "ImLoginModel";
    /**
     * Only this result code counts as success; any other code from the IM takes the retry branch.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MILLIS = 3000;

    /**
     * Static, so the count is shared by every instance and kept between logins until
     * resetLoginState sets it back to 0; it rises from 0 to MAX_RETRIES.
     */
    private static int retries;

    @InjectBean
    private ImModel imModel;

    /**
     * Bound to the main looper, so retries run on the main thread whichever thread reported the
     * failure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks in onLogout cancels exactly the pending
     * retry.
     */
    private final Runnable retry = RetryAction.create(this);
    private IMLoginSignatureListener signatureListener;

    @Override
    public void onLoginSuccess() {
        // Resetting first gives a new app login all MAX_RETRIES attempts, even if an earlier login
        // used them up.
        resetLoginState();
        login();
    }

    @Override
    public void onLoginFailed(int userStatus, String message) {
        Logger.info(TAG, "IM login skipped, app login failed: %d %s", userStatus, message);
    }

    @Override
    public void onBaseInfoNotFilled() {
        Logger.info(TAG, "IM login waits for the base info");
    }

    @Override
    public void onLogout(int code, String message) {
        // Dropping the pending retry first keeps a delayed login from running after the IM logout.
        handler.removeCallbacks(retry);
        IMLoginManager.getInstance().logout(LogoutCallback.getInstance());
    }

    private void login() {
        // The listener is added to the IM manager once per instance; later logins and retries
        // reuse it, so it is not registered twice.
        if (signatureListener == null) {
            signatureListener = LoginSignatureAdapter.create(this);
            IMLoginManager.getInstance().addListener(signatureListener);
        }
        // The ticket goes on to handleLoginString; an error is logged and retried, and no IM login
        // call is made.
        imModel.getLoginToken().subscribe(LoginStringAction.create(this), e -> {
            handleLoginError(e);
            if (retries < MAX_RETRIES) {
                retries++;
                handler.postDelayed(retry, RETRY_DELAY_MILLIS);
            }
        });
    }

    void handleLoginString(String ticket) {
        long uid = LoginInfo.getInstance().getUid();
        Logger.info(TAG, "IM login uid = %d", uid);
        // The uid is passed twice, as its decimal string and narrowed to int; the ticket bytes use
        // the platform default charset, and the time comes from the server clock.
        IMLoginManager.getInstance().login(String.valueOf(uid), ticket.getBytes(), ServerClock.INSTANCE.getServerMillis(),
                new byte[0], (int) uid, 0, LoginCallbackAdapter.create(this));
    }

    void handleLoginResult(int code) {
        if (code == LOGIN_SUCCESS) {
            Logger.info(TAG, "IM login success");
            resetLoginState();
        } else if (retries < MAX_RETRIES) {
            retries++;
            Logger.warn(TAG, "IM login failed, code: %d, retry %d", code, retries);
            handler.postDelayed(retry, RETRY_DELAY_MILLIS);
        } else {
            Logger.error(TAG, "IM login failed, code: %d, no more retries", code);
        }
    }

    void retryLogin() {
        login();
    }

    /**
     * The IM asks to sign the login: a fresh ticket is sent as the signature.
     */
    void handleLoginSignature(String appName) {
        Logger.info(TAG, "IM asks for a login signature, appName = %s", appName);
        // Each signature request fetches a new ticket; the send happens inside map, so the logged
        // line appears only after sendSignature has returned.
        imModel.getLoginToken()
                .map(ticket -> {
                    IMLoginManager.getInstance().sendSignature(ticket.getBytes(), ServerClock.INSTANCE.getServerMillis(), new byte[0]);
                    return "IM login signature sent";
                })
                .subscribe(LogStringAction.getInstance(), LogErrorAction.getInstance());
    }

    static void handleLoginError(Throwable e) {
        Logger.error(TAG, "IM login token error", e);
    }

    static void handleImLogout() {
        Logger.info(TAG, "IM logout done");
        // Posted to the main looper, so LogoutAction runs on the main thread whichever thread this
        // is called on.
        new Handler(Looper.getMainLooper()).post(LogoutAction.getInstance());
    }

    static void resetLoginState() {
        retries = 0;
    }

    static void logError(Throwable e) {
        Logger.error(TAG, "IM login signature error", e);
    }

    static void logString(String msg) {
        Logger.info(TAG, msg);
    }
}
