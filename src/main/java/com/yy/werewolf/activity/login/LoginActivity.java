/*
 * Login screen offering phone-and-password, WeChat and QQ sign-in, plus links to registration and
 * password reset that carry over the typed phone number. Each login action shows a loading dialog
 * and hands the work to the presenter. The outcome comes back through the overrides: go to the
 * main screen, go to FillInfoActivity when base info is still missing, or show an error toast. The
 * activity registers itself with NotificationCenter in onCreate and removes itself in onDestroy.
 * It implements SnsLogin, whose callbacks close the dialog or report a failure, and it passes
 * activity results to the QQ SDK while a QQ login is under way.
 */
package com.yy.werewolf.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.yy.android.sharesdk.ShareSdk;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.entity.account.Account;
import com.yy.werewolf.entity.login.LoginType;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.model.callback.LoginCallback;
import com.yy.werewolf.presenter.account.LoginPresenter;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.account.AccountManager;
import com.yy.werewolf.util.storage.AccountStorage;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.login.LoginView;
import com.yy.werewolf.widget.dialog.LoadingDialog;

public class LoginActivity extends BaseActivity implements LoginView, LoginCallback.SnsLogin {
    public static final String TAG = "LoginActivity";

    @BindView(R.id.et_password)
    AppCompatEditText inputPassword;

    @BindView(R.id.et_phone_number)
    AppCompatEditText inputPhone;

    private LoginPresenter loginPresenter;

    private LoadingDialog loadingDialog;

    /**
     * The last third-party button pressed; null if only password login was used. onActivityResult
     * checks it.
     */
    private LoginType loginType;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the task first, so Back from this screen leaves
     * the app instead of returning to earlier screens.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // fillSavedAccount calls methods on the returned account directly, so getAccount must
        // return an account even when nothing was saved.
        fillSavedAccount();
        NotificationCenter.INSTANCE.addObserver(this);
    }

    private void fillSavedAccount() {
        // A new AccountStorage is passed on each call; the stored name and password fill the two
        // fields.
        Account account = AccountManager.getAccount(getApplicationContext(), new AccountStorage());
        inputPhone.setText(account.getAccountName());
        inputPassword.setText(account.getPassword());
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing so it does not outlive the window: before super.onDestroy detaches it, and
        // allowing state loss, since a stopped activity takes no plain dismiss.
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismissAllowingStateLoss);
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    protected void detachPresenters() {
        super.detachPresenters();
        loginPresenter.detachView();
    }

    @OnClick(R.id.btn_login)
    void onClickLogin() {
        login();
    }

    @OnClick(R.id.tv_register)
    void onClickRegister() {
        openRegister();
    }

    @OnClick(R.id.tv_forget_password)
    void onClickForgetPassword() {
        openForgetPassword();
    }

    @OnClick(R.id.btn_login_wechat)
    void onClickWeChat() {
        // The dialog is stored and loginType is set before the presenter call, so a callback or
        // activity result that arrives right away finds both in place.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        loginType = LoginType.WECHAT;
        loginPresenter.loginWithType(LoginType.WECHAT);
    }

    @OnClick(R.id.btn_login_qq)
    void onClickQQ() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        loginType = LoginType.QQ;
        loginPresenter.loginWithType(LoginType.QQ);
    }

    private void login() {
        // The values go to the presenter as typed, whether empty or not.
        String phoneNumber = inputPhone.getText().toString();
        String password = inputPassword.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        loginPresenter.loginWithPassword(phoneNumber, password);
    }

    private void openRegister() {
        // The typed number is passed on so that the next screen opens with it filled in.
        String phoneNumber = inputPhone.getText().toString();
        RegisterActivity.start(this, phoneNumber);
    }

    private void openForgetPassword() {
        String phoneNumber = inputPhone.getText().toString();
        ResetPasswordActivity.start(this, phoneNumber);
    }

    @Override
    public void onLoginSuccess() {
        // Finishing here means Back on the main screen does not return to login.
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onFillBaseInfo() {
        // Also finishes, so Back from the info form does not come back here.
        FillInfoActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the last third-party choice was QQ, every result goes to the SDK whatever its
        // request code; after a WeChat or password attempt nothing is forwarded.
        if (loginType != null && loginType == LoginType.QQ) {
            ShareSdk.INSTANCE.handleTencentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSnsLoginSuccess(int target) {
        // Only closes the dialog; navigation happens in onLoginSuccess or onFillBaseInfo.
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
    }

    @Override
    public void onSnsLoginFailed(int target, String failReason) {
        // Third-party failures take the same path as presenter errors: close the dialog and show
        // the reason as a toast.
        onError(failReason);
    }

    @Override
    public void onError(String message) {
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
        ToastUtil.showToast(this, message);
    }
}
