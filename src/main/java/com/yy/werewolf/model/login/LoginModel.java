/*
 * Signs the user in through the login SDK and runs one shared chain after every sign-in. Each
 * entry point (cached SNS sign-in, saved phone account, phone and password, WeChat or QQ) produces
 * a GrantResult, and afterGrant turns it into the uid. The chain fetches the user from the app
 * server, fills an empty profile from the SNS account on an SNS login, checks the nick on the main
 * thread and broadcasts the result, then reports the login with a ten-second timeout. Errors are
 * handed to LoginErrorAction with a UserLoginCallbacks, or, for SNS, to handleRegisterError, which
 * broadcasts onLoginFailed. logout clears the SDK session, the held user, the saved password and
 * the HTTP tokens.
 */
package com.yy.werewolf.model.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.Login;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.UserInfoCallback;
import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.OpenLoginParams;
import com.yy.android.independentlogin.entity.ProfileResult;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.BuildInfo;
import com.yy.werewolf.entity.account.Account;
import com.yy.werewolf.entity.account.UserSource;
import com.yy.werewolf.entity.login.LoginType;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.request.LoginRequest;
import com.yy.werewolf.model.user.UserHolder;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.util.PhoneUtils;
import com.yy.werewolf.util.account.AccountManager;
import com.yy.werewolf.util.storage.AccountStorage;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's login: automatic login from the saved sign-in, phone and password, WeChat and QQ, and logout. Each
 * login ends by checking the user's base info on the app server and broadcasting LoginCallback.Login through
 * NotificationCenter: onLoginSuccess, or onLoginFailed(-1) followed by onBaseInfoNotFilled when the profile is
 * still empty (a failure with its code and message otherwise). Then the login is reported to the app server.
 */
public class LoginModel {
    public static final String TAG = "LoginModel";

    /** The code LoginPresenter reads as "fill in base info". */
    public static final int BASE_INFO_NOT_FILLED = -1;
    /**
     * Seconds the report request may take; a timeout counts as a failed report, and a failed
     * report still emits the uid.
     */
    private static final long REPORT_TIMEOUT_SECONDS = 10;

    @InjectBean
    private Context context;
    @InjectBean
    private UserModel userModel;
    @InjectBean
    private UserHolder userHolder;
    @InjectBean
    private NyyHttpClient httpClient;

    /**
     * Signs in again with what the login SDK cached: the last SNS login, or the saved phone account.
     * Nothing is broadcast when there is nothing to sign in with.
     */
    public void autoLogin() {
        Account account = AccountManager.getAccount(context, new AccountStorage());
        SnsLoginResult sns = Login.INSTANCE.getPreferences().loadSnsLoginCache();
        // The uid and the access token must both be present; a cache with either one empty falls
        // through to the saved phone account, and the SNS cache wins when both exist.
        if (sns != null && !TextUtils.isEmpty(sns.getUid()) && !TextUtils.isEmpty(sns.getAccessToken())) {
            LoginInfo.getInstance().setResult(sns);
            // The cached SNS result already is a GrantResult, so it goes straight into afterGrant
            // without a new authorize call.
            afterGrant(Observable.just((GrantResult) sns)).subscribe(LoginLongSuccessAction.create(this),
                    LoginErrorAction.create(new UserLoginCallbacks()));
        } else if (!TextUtils.isEmpty(account.getAccountName()) && !TextUtils.isEmpty(account.getPassword())) {
            // An empty saved password, as logout leaves it, skips auto login entirely, so nothing
            // is broadcast.
            afterGrant(grant(account.getAccountName(), account.getPassword()))
                    .subscribe(LoginLongSuccessAction.create(this), LoginErrorAction.create(new UserLoginCallbacks()));
        }
    }

    void onAutoLoginSuccess(Long uid) {
        Logger.info(TAG, "auto login done, uid: %d", uid);
    }

    /**
     * Phone number and password, checked by the login SDK; the account is saved for the login screen.
     */
    public void phoneLogin(String phone, String password) {
        afterGrant(grant(phone, password).doOnNext(VerifySmsCodeAction.create(this, phone, password)))
                .subscribe(LongAction.create(this), LoginErrorAction.create(new UserLoginCallbacks()));
    }

    void handlePhoneLoginResult(String phone, String password, GrantResult result) {
        Logger.info(TAG, "phone login granted, uid: %s", result.getUid());
        // The saved phone and password are what autoLogin grants with on the next start.
        AccountManager.saveAccount(context, new AccountStorage(), phone, password);
    }

    void onPhoneLoginSucceed(Long uid) {
        Logger.info(TAG, "phone login done, uid: %d", uid);
    }

    private Observable<GrantResult> grant(final String phone, final String password) {
        // Wraps the callback-style authorize call in an Observable; nothing is sent until the
        // chain is subscribed, and each subscription sends a new authorize request.
        return Observable.create(new Observable.OnSubscribe<GrantResult>() {
            @Override
            public void call(final Subscriber<? super GrantResult> subscriber) {
                // The phone goes out with "86" in front, so callers pass the bare number.
                Login.INSTANCE.getPreferences().authorize("86" + phone, password, 0, PhoneUtils.getDeviceId3(context),
                        new GrantCallback() {
                            @Override
                            public void onGrantSuc(GrantResult result) {
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }

                            // A plain success carrying no GrantResult emits nothing; only
                            // onGrantSuc or onFail ends the stream.
                            @Override
                            public void onSuc(BaseResult result) {
                            }

                            @Override
                            public void onFail(int code, String message) {
                                // The SDK's code and message travel in NyyException, so
                                // UserLoginCallbacks.onError can broadcast the code.
                                subscriber.onError(new NyyException(code, message));
                            }
                        });
            }
        });
    }

    /**
     * WeChat or QQ through the share SDK's sign-in, then the login SDK's SNS login. The screen hears
     * LoginCallback.SnsLogin; a first SNS login fills the base info from the SNS profile.
     */
    public void snsLogin(Activity activity, final LoginType loginType) {
        OpenLoginParams params = new OpenLoginParams();
        params.setDeviceId(PhoneUtils.getDeviceId3(context));
        params.setOpenSource(loginType == LoginType.WECHAT ? 5 : 6);
        params.setOpenKey(loginType == LoginType.WECHAT ? BuildInfo.WX_APP_ID : BuildInfo.QQ_APP_ID);
        // appId repeats the open key chosen above, so WeChat and QQ each use their own app id.
        params.appId = params.getOpenKey();
        params.appKey = loginType == LoginType.WECHAT ? BuildInfo.WX_APP_SECRET_HASH : BuildInfo.QQ_APP_KEY;
        // source.getValue() is what the SnsLogin observers receive, and the same source is stamped
        // on the user in afterGrant.
        final UserSource source = loginType == LoginType.WECHAT ? UserSource.WECHAT : UserSource.QQ;
        SnsLoginCallback callback = new SnsLoginCallback() {
            @Override
            public void onSnsLoginSuc(SnsLoginResult result) {
                // The screen hears of the SNS success before the app-server steps run, so a later
                // failure there arrives separately as onLoginFailed.
                NotificationCenter.INSTANCE.getObserver(LoginCallback.SnsLogin.class).onSnsLoginSuccess(source.getValue());
                afterGrant(Observable.just((GrantResult) result), source)
                        .subscribe(SnsRegisterDoneAction.create(LoginModel.this), SnsRegisterErrorAction.create(LoginModel.this));
            }

            @Override
            public void onSuc(BaseResult result) {
            }

            @Override
            public void onFail(int code, String message) {
                NotificationCenter.INSTANCE.getObserver(LoginCallback.SnsLogin.class).onSnsLoginFailed(source.getValue(), message);
            }
        };
        // Only WECHAT goes to the WeChat sign-in; every other LoginType takes the QQ path,
        // matching the params set above.
        if (loginType == LoginType.WECHAT) {
            Login.INSTANCE.getPreferences().loginWithWeixin(activity, params, 0, params.getDeviceId(), false, callback);
        } else {
            Login.INSTANCE.getPreferences().loginWithQq(activity, params, 0, params.getDeviceId(), false, callback);
        }
    }

    void onSnsRegisterDone(Long uid) {
        Logger.info(TAG, "sns login done, uid: %d", uid);
    }

    void onSnsRegisterError(Throwable e) {
        handleRegisterError(e);
    }

    void handleRegisterError(Throwable e) {
        Logger.error(TAG, "sns login failed", e);
        // A new UserLoginCallbacks each time; it keeps no state and only broadcasts onLoginFailed
        // with the exception's code.
        new UserLoginCallbacks().onError(e);
    }

    public void logout() {
        Logger.info(TAG, "logout");
        // Logs out the uid LoginInfo holds at this moment, passed as a decimal string.
        Login.INSTANCE.getPreferences().logout(String.valueOf(LoginInfo.getInstance().getUid()));
        // An empty UserInfo rather than null, so readers of userHolder still get an object.
        userHolder.setUserInfo(new UserInfo());
        // the next start must not sign in again: the saved password and the SDK's stored sign-ins go
        Account account = AccountManager.getAccount(context, new AccountStorage());
        // The account name is kept, so the login screen can prefill it; only the password becomes
        // empty, which autoLogin treats as nothing to sign in with.
        AccountManager.saveAccount(context, new AccountStorage(), account.getAccountName(), "");
        httpClient.clearTokens(0, "logout");
    }

    /** After a phone or automatic sign-in: check the base info, broadcast, report. Emits the uid. */
    private Observable<Long> afterGrant(Observable<GrantResult> granted) {
        // A null source skips the SNS profile step.
        return afterGrant(granted, null);
    }

    private Observable<Long> afterGrant(Observable<GrantResult> granted, UserSource snsSource) {
        // Each grant becomes one UserInfo from the app server, fetched by the grant's uid.
        Observable<UserInfo> user = granted.flatMap(UserLoginMapResultFunc.create(this));
        if (snsSource != null) {
            // a first SNS login takes nick, gender and avatar from the SNS profile
            user = user.doOnNext(UserSourceInfoAction.create(snsSource)).flatMap(UserInfoNameMapFunc.create(this));
        }
        // The nick check and its broadcast run on the main thread; the uid it returns is
        // flat-mapped into the login report.
        return user.observeOn(AndroidSchedulers.mainThread()).map(UserLoginMapFunc.create(this))
                .flatMap(ObjectMapFunc.create(this));
    }

    /** Looks the signed-in user up on the app server. */
    Observable<UserInfo> checkFilledBaseInfoAfterLogin(GrantResult result) {
        // Long.parseLong throws for an empty or non-numeric uid, and the NumberFormatException
        // reaches the subscriber's error handler.
        return userModel.fetchUser(Long.parseLong(result.getUid()));
    }

    /** Broadcasts the login's result from the user's base info. */
    Object reportLoginAfterCheck(Object user) {
        UserInfo info = (UserInfo) user;
        // The nick alone decides: an empty nick means the base info is missing, whatever else the
        // user holds.
        if (TextUtils.isEmpty(info.getNick())) {
            Logger.info(TAG, "base info not filled, uid: %d", info.getUid());
            LoginCallback.Login observer = NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class);
            observer.onLoginFailed(BASE_INFO_NOT_FILLED, "base info not filled");
            // Observers hear onLoginFailed(-1) before onBaseInfoNotFilled, and in this branch the
            // user is not put into userHolder.
            observer.onBaseInfoNotFilled();
        } else {
            onUserInfoListClear(info);
        }
        // The uid is returned in both branches, so the login is reported to the server even when
        // the base info is missing.
        return info.getUid();
    }

    void onUserInfoListClear(UserInfo info) {
        // userHolder is set before onLoginSuccess, so observers can read the new user as soon as
        // they hear it.
        userHolder.setUserInfo(info);
        NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class).onLoginSuccess();
    }

    /** Reports the login to the app server; emits the uid. */
    Observable<Long> reportLoginStep(Object uid) {
        LoginRequest.ReportLoginRequest request = new LoginRequest.ReportLoginRequest();
        request.uid = (Long) uid;
        request.deviceId = PhoneUtils.getDeviceId3(context);
        request.osType = LoginRequest.ReportLoginRequest.ANDROID;
        // connId is the HTTP client's push id at the moment of the report.
        request.connId = httpClient.getPushId();
        request.notifyType = LoginRequest.ReportLoginRequest.MISAKA;
        return Observable.create(ReportLoginOnSubscribe.create(this, request, REPORT_TIMEOUT_SECONDS))
                .doOnNext(ObjectAction.create(this));
    }

    void reportLoginToServer(LoginRequest.ReportLoginRequest request, long timeout, final Subscriber<? super Long> subscriber) {
        final long uid = request.uid;
        // The response body is ignored; only how the request ends matters.
        httpClient.requestObservable("/user/reportLogin", request, Object.class)
                .timeout(timeout, TimeUnit.SECONDS)
                .subscribe(ignored -> {
                }, e -> {
                    // a report that fails does not undo the login
                    Logger.warn(TAG, "login report failed: %s", e);
                    // A timeout ends up here too, so after ten seconds the chain goes on with the
                    // uid.
                    subscriber.onNext(uid);
                    subscriber.onCompleted();
                }, () -> {
                    // The uid is emitted on completion rather than per response item, so the
                    // subscriber gets exactly one uid.
                    subscriber.onNext(uid);
                    subscriber.onCompleted();
                });
    }

    void onPhoneLoginChecked(Object uid) {
        Logger.info(TAG, "login reported, uid: %s", uid);
    }

    static void onUserSourceInfoUpdate(UserSource source, UserInfo info) {
        // Sets the source on the UserInfo item that flows on into the base-info fill.
        info.setUserSource(source.getValue());
    }

    /**
     * A user without base info gets it from the account's profile at the sign-in server (an SNS account's nick,
     * gender and avatar, the avatar copied to our storage), saved to the app server. Without a nick there, the
     * user fills it in.
     */
    Observable<UserInfo> fillBaseInfo(UserInfo info) {
        // A user who already has a nick passes through untouched, with no profile fetch and no
        // save.
        if (!TextUtils.isEmpty(info.getNick())) {
            return Observable.just(info);
        }
        // Only a profile that produced a nick is saved to the app server; without one, the user
        // with an empty nick flows on, and the check then reports the base info as not filled.
        return Observable.create(UserInfoOnSubscribe.create(this, info))
                .map(UserInfoMapFunc.create(this))
                .flatMap(filled -> TextUtils.isEmpty(((UserInfo) filled).getNick()) ? Observable.just((UserInfo) filled)
                        : userModel.saveUser((UserInfo) filled).doOnNext(UserInfoUpdateAction.create(this)))
                .map(ReportLoginAfterUploadFunc.create(this));
    }

    void fillBaseInfoSubscribed(final UserInfo info, final Subscriber<? super UserInfo> subscriber) {
        Login.INSTANCE.getPreferences().fetchUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfoAck(ProfileResult result) {
                UserProfile profile = result.getProfile();
                // A missing profile or an empty nickname emits the user unchanged, so the later
                // check reports the base info as not filled.
                if (profile == null || TextUtils.isEmpty(profile.getNickname())) {
                    AvatarUploadSubscriber.onAvatarUploadDone(info, subscriber, null);
                    return;
                }
                info.setNick(profile.getNickname());
                // Only "f", in any case, maps to FEMALE; any other or missing gender becomes MALE.
                info.setSex("f".equalsIgnoreCase(profile.getGender()) ? UserInfo.FEMALE : UserInfo.MALE);
                info.setHeaderUrl(profile.getPortrait());
                // The item is emitted only after the avatar copy ends, and AvatarUploadSubscriber
                // completes the stream whether the copy works or not.
                new AvatarUploadSubscriber(LoginModel.this).upload(info, subscriber);
            }

            @Override
            public void onSuc(BaseResult result) {
            }

            @Override
            public void onFail(int code, String message) {
                // An SDK failure here fails the whole login chain with the SDK's code.
                subscriber.onError(new NyyException(code, message));
            }
        });
    }

    UserInfo onUserSourceFillDone(UserInfo info) {
        Logger.info(TAG, "base info from sns: %s", info.getNick());
        return info;
    }

    void postUpdateUserInfo(UserInfo user) {
        userHolder.setUserInfo(user);
    }

    UserInfo reportLoginAfterUpload(UserInfo user) {
        // Passes the saved user on unchanged.
        return user;
    }

    void onBaseInfoFilled(Long uid) {
        Logger.info(TAG, "base info filled, uid: %d", uid);
    }

    void handleFillBaseInfoError(Throwable e) {
        Logger.error(TAG, "fill base info failed", e);
    }

    void onUserBandAlready(Long uid) {
        Logger.info(TAG, "user already bound, uid: %d", uid);
    }

    /** Broadcasts a failed login. */
    class UserLoginCallbacks {
        void onSuccess(Long uid) {
            Logger.info(TAG, "login done, uid: %d", uid);
        }

        void onError(Throwable e) {
            // Only NyyException carries a code; any other error is broadcast as code 0 with its
            // message, so a NumberFormatException from the uid gives 0.
            int code = e instanceof NyyException ? ((NyyException) e).getCode() : 0;
            Logger.error(TAG, "login failed, code: %d", code);
            NotificationCenter.INSTANCE.getObserver(LoginCallback.Login.class).onLoginFailed(code, e.getMessage());
        }
    }

    /** Copies the SNS avatar into the app's storage; on failure the SNS url is kept. */
    static class AvatarUploadSubscriber {
        private final LoginModel model;

        AvatarUploadSubscriber(LoginModel model) {
            this.model = model;
        }

        void upload(UserInfo info, Subscriber subscriber) {
            // Without an avatar url there is nothing to copy, and the user is emitted as it is.
            if (TextUtils.isEmpty(info.getHeaderUrl())) {
                onAvatarUploadDone(info, subscriber, null);
                return;
            }
            // Downloads the avatar to a local file on the io scheduler and uploads that path
            // through userModel; success and failure go to the two actions, and the failure action
            // gets this instance.
            Observable.fromCallable(() -> ImageLoader.downloadImageFile(model.context, info.getHeaderUrl()).getPath())
                    .subscribeOn(Schedulers.io())
                    .flatMap(model.userModel::uploadLocalFile)
                    .subscribe(UserInfoSubscribeAction.create(info, subscriber), UserInfoErrorAction.create(this, info, subscriber));
        }

        static void onAvatarUploadDone(UserInfo info, Subscriber subscriber, String url) {
            // A null url keeps the current header url, so a failed copy leaves the SNS url in
            // place.
            if (url != null) {
                info.setHeaderUrl(url);
            }
            // Emits once and completes, which the fill chain needs in order to move on.
            subscriber.onNext(info);
            subscriber.onCompleted();
        }

        void onAvatarUploadError(UserInfo info, Subscriber subscriber, Throwable e) {
            Logger.warn(TAG, "avatar copy failed: %s", e);
            // A copy failure is only logged; the login goes on with the original url.
            onAvatarUploadDone(info, subscriber, null);
        }
    }
}
