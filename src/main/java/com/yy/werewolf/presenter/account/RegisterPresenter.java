/*
 * Drives phone registration: it checks the agreement flag and the inputs, then subscribes to the
 * model's verify-and-register request. The subscription is handed to addSubscription, and its
 * outcome comes back through RegisterSuccessAction and RegisterErrorAction into onRegisterSuccess
 * or onRegisterError.
 */
package com.yy.werewolf.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.KeyValueResult;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.R;
import com.yy.werewolf.model.login.RegisterModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.util.validation.ValidationUtil;
import com.yy.werewolf.view.login.RegisterView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 注册Presenter
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {
    public static final String TAG = "RegisterPresenter";
    @InjectBean
    private RegisterModel accountModel;
    @InjectBean
    private Context context;
    /**
     * Set by the view through setAgreed; register refuses to run while it is false, which is also
     * its default.
     */
    private boolean agreed;

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * 注册
     */
    public void register(final String phone, final String password, final String code) {
        if (!agreed) {
            getMvpView().onError(context.getString(R.string.agreement_warn));
            return;
        }
        // Checks run in the order phone, code, password, and only the first non-empty error is
        // reported; e.g. a bad phone with a bad code shows just the phone error.
        String error = ValidationUtil.validatePhoneNumber(context, phone);
        if (!TextUtils.isEmpty(error)) {
            getMvpView().onError(error);
        } else if (!TextUtils.isEmpty(error = ValidationUtil.validateVerifyCode(context, code))) {
            getMvpView().onError(error);
        } else if (!TextUtils.isEmpty(error = ValidationUtil.validatePassword(context, password))) {
            getMvpView().onError(error);
        } else {
            addSubscription(accountModel.verifySmsCodeAndRegister(phone, password, code).subscribeOn(AndroidSchedulers.mainThread()).subscribe(RegisterSuccessAction.create(this), RegisterErrorAction.create(this)));
        }
    }

    void onRegisterSuccess(KeyValueResult bindResult) {
        // The view receives the result's value first and its key second.
        getMvpView().onRegisterSuc(bindResult.value, bindResult.key);
    }

    void onRegisterError(Throwable throwable) {
        getMvpView().onError(throwable.getMessage());
    }
}
