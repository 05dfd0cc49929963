/*
 * Handles password reset: it validates phone, verification code and password in that order, then
 * subscribes to the model's reset request through addSubscription. Success and failure return via
 * ResetSuccessAction and ResetErrorAction; success only notifies the view and ignores the
 * BaseResult, while failure shows the throwable's message.
 */
package com.yy.werewolf.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.BaseResult;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.model.login.RegisterModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.util.validation.ValidationUtil;
import com.yy.werewolf.view.login.ResetPasswordView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 重置密码Presenter
 */
public class ResetPresenter extends BasePresenter<ResetPasswordView> {
    public static final String TAG = "ResetPresenter";
    @InjectBean
    private RegisterModel accountModel;
    @InjectBean
    private Context context;

    /**
     * 重置密码
     */
    public void resetPassword(String phone, String password, String code) {
        // Only the first failing check is reported, and no request is made unless all three checks
        // return an empty error.
        String error = ValidationUtil.validatePhoneNumber(context, phone);
        if (!TextUtils.isEmpty(error)) {
            getMvpView().onError(error);
        } else if (!TextUtils.isEmpty(error = ValidationUtil.validateVerifyCode(context, code))) {
            getMvpView().onError(error);
        } else if (!TextUtils.isEmpty(error = ValidationUtil.validatePassword(context, password))) {
            getMvpView().onError(error);
        } else {
            addSubscription(accountModel.resetPassword(phone, password, code).subscribeOn(AndroidSchedulers.mainThread()).subscribe(ResetSuccessAction.create(this), ResetErrorAction.create(this)));
        }
    }

    void onResetPasswordSuccess(BaseResult resetResult) {
        getMvpView().onResetPasswordSuc();
    }

    void onResetPasswordError(Throwable throwable) {
        // The view gets getMessage() as is, which is null for exceptions built without a message.
        getMvpView().onError(throwable.getMessage());
    }
}
