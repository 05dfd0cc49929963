/*
 * Turns login requests from the view into model calls and maps the model's LoginCallback.Login
 * results back onto the view. Password login validates the phone and password locally before
 * calling the model, while autoLogin and SNS login go straight to the model. Results arrive later
 * through the callback methods, which forward success and split failures by return code between a
 * base-info prompt and an error message.
 */
package com.yy.werewolf.presenter.account;

import android.app.Activity;
import android.content.Context;

import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.entity.login.LoginType;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.model.login.LoginModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.util.validation.ValidationUtil;
import com.yy.werewolf.view.login.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> implements LoginCallback.Login {
    public static final String TAG = "LoginPresenter";
    @InjectBean
    private LoginModel loginModel;
    @InjectBean
    private Context context;

    /**
     * 自动登陆：用缓存的Sns登陆或保存的手机账号
     */
    public void autoLogin() {
        loginModel.autoLogin();
    }

    /**
     * 使用密码登陆
     */
    public void loginWithPassword(String phone, String password) {
        // phone validation
        String error = ValidationUtil.validatePhoneNumber(context, phone);
        // Stops at the first failing check, so at most one error is shown and the model is never
        // called with invalid input.
        if (error != null) {
            getMvpView().onError(error);
            return;
        }
        // password validation
        error = ValidationUtil.validatePassword(context, password);
        if (error != null) {
            getMvpView().onError(error);
            return;
        }
        loginModel.phoneLogin(phone, password);
    }

    @Override
    public void onLoginSuccess() {
        getMvpView().onLoginSuccess();
    }

    @Override
    public void onLoginFailed(int ret, String msg) {
        // A ret of -1 routes to the base-info screen instead of an error; any other code, such as
        // 3, shows msg.
        if (ret == -1) {
            getMvpView().onFillBaseInfo();
        } else {
            getMvpView().onError(msg);
        }
    }

    @Override
    public void onBaseInfoNotFilled() {
        // do nothing
    }

    /**
     * 进行Sns登陆
     */
    public void loginWithType(LoginType loginType) {
        // The attached view must be an Activity, otherwise this cast throws ClassCastException.
        loginModel.snsLogin((Activity)getMvpView(), loginType);
    }
}
