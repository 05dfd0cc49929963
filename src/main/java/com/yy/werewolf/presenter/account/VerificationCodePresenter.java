/*
 * Requests verification codes for a phone number, either by SMS through sendSmsCodeIfUnregistered
 * or by voice. Both paths have the same shape: validate the phone, start the view's countdown,
 * then subscribe to the model call with a pair of action adapters that call back into this
 * presenter. Both success callbacks end in the same view method, and both error callbacks show the
 * throwable's message.
 */
package com.yy.werewolf.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.model.login.RegisterModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.util.validation.ValidationUtil;
import com.yy.werewolf.view.login.VerificationView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 验证码Presenter
 */
public class VerificationCodePresenter extends BasePresenter<VerificationView> {
    public static final String TAG = "VerificationCodePresenter";
    @InjectBean
    private RegisterModel accountModel;
    @InjectBean
    private Context context;

    /**
     * 向指定手机号发送验证码
     */
    public void requestVerificationCode(String phone) {
        String error = ValidationUtil.validatePhoneNumber(context, phone);
        if (!TextUtils.isEmpty(error)) {
            getMvpView().onError(error);
        } else {
            // The countdown starts before the request is sent, so it runs even if the request
            // later fails.
            getMvpView().onRequestCountDown();
            addSubscription(accountModel.sendSmsCodeIfUnregistered(phone).subscribeOn(AndroidSchedulers.mainThread()).subscribe(RequestCodeSuccessAction.create(this),
                RequestCodeErrorAction.create(this)));
        }
    }

    void onRequestCodeSuccess(BaseResult sendVerifyResult) {
        getMvpView().onRequestVerificationCodeSuc();
    }

    void onRequestCodeError(Throwable throwable) {
        getMvpView().onError(throwable.getMessage());
    }

    /**
     * 语音接收验证码
     */
    public void verifyCode(String phone) {
        // Same validation as requestVerificationCode; an invalid phone shows its error and neither
        // the countdown nor the voice request starts.
        String error = ValidationUtil.validatePhoneNumber(context, phone);
        if (!TextUtils.isEmpty(error)) {
            getMvpView().onError(error);
        } else {
            getMvpView().onRequestCountDown();
            addSubscription(accountModel.requestVoiceCode(phone).subscribeOn(AndroidSchedulers.mainThread()).subscribe(VerifyCodeSuccessAction.create(this),
                VerifyCodeErrorAction.create(this)));
        }
    }

    void onVerifyCodeSuccess(BaseResult sendVerifyResult) {
        getMvpView().onRequestVerificationCodeSuc();
    }

    void onVerifyCodeError(Throwable throwable) {
        getMvpView().onError(throwable.getMessage());
    }
}
