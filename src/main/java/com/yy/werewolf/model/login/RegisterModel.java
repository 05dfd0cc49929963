/*
 * Wraps the phone account calls of the Login singleton in RxJava observables for registration
 * checks, code requests, code checks, registration and password resets. Each public method builds
 * an Observable from a small OnSubscribe class that calls back into a package-private do method.
 * Because of this, no request goes out until someone subscribes, and each new subscription sends
 * the request again. The do methods turn the library callback into onNext followed by onCompleted,
 * or into onError with an NyyException carrying the failure code and text. Chained flows use
 * flatMap classes: the registration check leads to a code request, and a verified code leads to
 * registration.
 */
package com.yy.werewolf.model.login;

import android.content.Context;

import com.yy.android.independentlogin.util.NetworkUtils2;
import com.yy.android.independentlogin.Login;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.model.http.exception.NyyException;

import rx.Observable;
import rx.Subscriber;

/**
 * There have several steps for a new user before login
 * 1. check if the phone number has registered.
 * 2. get verification sms code.
 * 3. verify the sms code, and register.
 */
public class RegisterModel {

    public static final String LOG_TAG = "RegisterModel";
    /**
     * Must be injected before any network-checked request runs, because those paths read the
     * no-network message from it.
     */
    @InjectBean
    private Context context;

    /**
     * Check if the phone number has registered before send sms code.
     *
     * @param phone phone number as user register
     */
    public Observable<com.yy.android.independentlogin.entity.BaseResult> sendSmsCodeIfUnregistered(String phone) {
        // The check emits at most one BaseResult, and flatMap turns that item into the SMS
        // request. An error from the check, either no network or onFail, skips the SMS step and
        // goes straight to the subscriber.
        return checkPhoneNumberRegistered(phone).flatMap(CheckRegisteredFlatMap.create(this, phone));
    }

    /**
     * Called from CheckRegisteredFlatMap. It uses type 0, while requestVoiceCode uses 1, and the
     * value is passed unchanged to Login.requestCode.
     */
    Observable sendSmsCodeAfterCheck(String phone, com.yy.android.independentlogin.entity.BaseResult checkRegisterResult) {
        return requestSmsCode(phone, 0);
    }

    public Observable<com.yy.android.independentlogin.entity.BaseResult> requestVoiceCode(String phone) {
        return requestSmsCode(phone, 1);
    }

    /**
     * Request register sms verification code on server.
     *
     * @param phone request sms code to the phone number
     */
    public Observable<com.yy.android.independentlogin.entity.BaseResult> requestSmsCode(String phone, int type) {
        // Only packages the arguments. The request itself runs in doRequestSmsCode each time the
        // returned Observable is subscribed to.
        return Observable.create(SmsCodeOnSubscribe.create(this, phone, type));
    }

    /**
     * Runs the code request for one subscriber. With no network it fails at once and never calls
     * the Login library. Otherwise the subscriber gets the result and completion from onSuc, or an
     * NyyException with the library's code and description from onFail.
     */
    void doRequestSmsCode(final String phone, final int type, final Subscriber<? super com.yy.android.independentlogin.entity.BaseResult> subscriber) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            subscriber.onError(new NyyException(context.getString(R.string.http_error_no_network)));
        } else {
            Logger.info(LOG_TAG, "get sms code start");
            // The country code 86 is prefixed to the bare number, so callers pass the phone
            // without it. For example, 1234 is sent as 861234.
            Login.INSTANCE.requestCode("86" + phone, type, new com.yy.android.independentlogin.callback.BaseCallback() {
                @Override
                public void onSuc(com.yy.android.independentlogin.entity.BaseResult result) {
                    Logger.info(LOG_TAG, "get sms code success");
                    // The Rx contract allows no onNext after onCompleted, so the item must be
                    // emitted first or downstream operators such as flatMap never see it.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }

                @Override
                public void onFail(int code, String desc) {
                    Logger.error(LOG_TAG, "get sms code fail, code: %d, desc: %s", code, desc);
                    subscriber.onError(new NyyException(code, desc));
                }
            });
        }
    }

    /**
     * Check sms code and register with phone number.
     *
     * @param phone user activate on the phone number
     */
    public Observable<com.yy.android.independentlogin.entity.KeyValueResult> verifySmsCodeAndRegister(String phone, String password, String code) {
        // flatMap runs registration only after the check emits its PortraitInfo. A failed check
        // ends the stream with its error, and nothing is registered.
        return verifySmsCode(phone, code).flatMap(VerifySmsFlatMap.create(this, phone, password));
    }

    /**
     * Called from VerifySmsFlatMap with the item emitted by verifySmsCode.
     */
    Observable registerWithVerifiedCode(String phone, String password, com.yy.android.independentlogin.entity.PortraitInfo result) {
        // result.getPortrait() is the authcode that the code check gave.
        return registerPhone(phone, password, result.getPortrait());
    }

    public Observable<com.yy.android.independentlogin.entity.PortraitInfo> verifySmsCode(String phone, String code) {
        return Observable.create(VerifySmsOnSubscribe.create(this, phone, code));
    }

    /**
     * Same shape as doRequestSmsCode, except the item comes from onCheckSuc. Only onCheckSuc and
     * onFail end the stream; onSuc only logs and emits nothing.
     */
    void doVerifySmsCode(final String phone, final String code, final Subscriber<? super com.yy.android.independentlogin.entity.PortraitInfo> subscriber) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            subscriber.onError(new NyyException(context.getString(R.string.http_error_no_network)));
        } else {
            Logger.info(LOG_TAG, "check sms code start");
            Login.INSTANCE.checkCode("86" + phone, 0, code, new com.yy.android.independentlogin.callback.CheckCallback() {
                @Override
                public void onCheckSuc(com.yy.android.independentlogin.entity.PortraitInfo portraitInfo) {
                    Logger.info(LOG_TAG, "check sms code success");
                    subscriber.onNext(portraitInfo);
                    subscriber.onCompleted();
                }

                @Override
                public void onSuc(com.yy.android.independentlogin.entity.BaseResult baseResult) {
                    Logger.info(LOG_TAG, "verify sms code on success");
                }

                @Override
                public void onFail(int code, String desc) {
                    Logger.info(LOG_TAG, "verify sms code fail");
                    subscriber.onError(new NyyException(code, desc));
                }
            });
        }
    }

    /**
     * Register with phone number.
     *
     * @param phone    user phone number to register
     */
    private Observable<com.yy.android.independentlogin.entity.KeyValueResult> registerPhone(String phone, String password, String authCode) {
        return Observable.create(RegisterPhoneOnSubscribe.create(this, phone, password, authCode));
    }

    /**
     * No network check runs here; failures reach the subscriber through onFail. onRegisterSuc
     * emits and completes the stream, while onSuc only logs.
     */
    void doRegisterPhone(final String phone, final String password, final String authCode, final Subscriber<? super com.yy.android.independentlogin.entity.KeyValueResult> subscriber) {
        Logger.info(LOG_TAG, "do phone register");
        // The number is sent with the 86 prefix, and 86 is also passed as a separate argument,
        // together with a newly created, empty AvatarProfile.
        Login.INSTANCE.register("86" + phone, 0, password, "86", authCode, new com.yy.android.independentlogin.entity.AvatarProfile(), new com.yy.android.independentlogin.callback.RegisterCallback() {
            @Override
            public void onRegisterSuc(com.yy.android.independentlogin.entity.KeyValueResult keyValueResult) {
                Logger.info(LOG_TAG, "register with phone number success");
                subscriber.onNext(keyValueResult);
                subscriber.onCompleted();

            }

            @Override
            public void onSuc(com.yy.android.independentlogin.entity.BaseResult baseResult) {
                Logger.info(LOG_TAG, "register with phone number on suc");
            }

            @Override
            public void onFail(int i, String s) {
                Logger.info(LOG_TAG, "register with phone number failed, code: %d, desc: %s", i, s);
                subscriber.onError(new NyyException(i, s));
            }
        });
    }

    /**
     * Reset password.
     *
     * @param phone    user request reset password with the phone number.
     * @param code     sms code get from the phone number.
     * @param password new password to change.
     */
    public Observable<com.yy.android.independentlogin.entity.BaseResult> resetPassword(String phone, String password, String code) {
        // The factory and doResetPassword take code before password, the reverse of this method's
        // signature. All three are Strings, so swapping either order still compiles but sends the
        // code as the password.
        return Observable.create(ResetPasswordOnSubscribe.create(this, phone, code, password));
    }

    /**
     * No network check runs here either. The 86 prefix is added as in the other calls, and code
     * and password go to the library in that order.
     */
    void doResetPassword(final String phone, final String code, final String password, final Subscriber<? super com.yy.android.independentlogin.entity.BaseResult> subscriber) {
        Logger.info(LOG_TAG, "reset password start");
        Login.INSTANCE.resetPassword("86" + phone, code, password, new com.yy.android.independentlogin.callback.BaseCallback() {
            @Override
            public void onSuc(com.yy.android.independentlogin.entity.BaseResult result) {
                Logger.info(LOG_TAG, "reset password success ");
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                Logger.error(LOG_TAG, "reset password error, code: %d, message: %s", errCode, errMessage);
                subscriber.onError(new NyyException(errCode, errMessage));
            }
        });
    }

    /**
     * A failed query ends the stream with an error. In sendSmsCodeIfUnregistered, that error keeps
     * the code request from being sent.
     */
    public Observable<com.yy.android.independentlogin.entity.BaseResult> checkPhoneNumberRegistered(String phone) {
        return Observable.create(CheckRegisteredOnSubscribe.create(this, phone));
    }

    void doCheckPhoneNumberRegistered(final String phone, final Subscriber<? super com.yy.android.independentlogin.entity.BaseResult> subscriber) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            subscriber.onError(new NyyException(context.getString(R.string.http_error_no_network)));
        } else {
            Logger.info(LOG_TAG, "checkIsPhoneNumberRegistered start");
            Login.INSTANCE.queryAccountState("86" + phone, 0, new com.yy.android.independentlogin.callback.BaseCallback() {
                @Override
                public void onSuc(com.yy.android.independentlogin.entity.BaseResult result) {
                    Logger.info(LOG_TAG, "the phone number have not used yet: " + result.getResultMessage());
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }

                @Override
                public void onFail(int errCode, String errMessage) {
                    Logger.info(LOG_TAG, "checkRegister failure, code: %d, desc: %s", errCode, errMessage);
                    subscriber.onError(new NyyException(errCode, errMessage));
                }
            });
        }
    }

}
