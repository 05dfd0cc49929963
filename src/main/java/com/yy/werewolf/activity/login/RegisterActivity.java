/*
 * Registration form with a phone number (prefilled from the starting intent), an SMS verification
 * code, a password with a show/hide toggle and an agreement checkbox. Requesting a code goes to
 * the verification presenter. When that presenter calls onRequestCountDown, the code button is
 * disabled and counts down sixty seconds on the main thread, then becomes clickable again. Next
 * step shows a loading dialog and sends the phone, password and code to the register presenter.
 * The agreement flag lives in the register presenter, and the icon is redrawn on each tap from the
 * value read back from it.
 */
package com.yy.werewolf.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.model.login.RegisterModel;
import com.yy.werewolf.presenter.account.LoginPresenter;
import com.yy.werewolf.presenter.account.RegisterPresenter;
import com.yy.werewolf.presenter.account.VerificationCodePresenter;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.login.RegisterView;
import com.yy.werewolf.view.login.VerificationView;
import com.yy.werewolf.widget.dialog.LoadingDialog;
import com.yy.werewolf.widget.toolbar.ToolbarEx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterActivity extends BaseActivity implements RegisterView, VerificationView {
    public static final String TAG = "RegisterActivity";

    /**
     * Key for the phone number that start puts in the intent; if the extra is missing, initView
     * gets null and setText shows an empty field.
     */
    private static final String EXTRA_PHONE = "intentPhone";

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @InjectBean
    private RegisterModel userModel;

    @BindView(R.id.toolbar)
    ToolbarEx toolbar;

    @BindView(R.id.et_phone_number)
    AppCompatEditText phoneNumberEdit;

    @BindView(R.id.btn_request_verification_code)
    TextView verificationCodeButton;

    @BindView(R.id.et_verification_code)
    AppCompatEditText verificationCodeEdit;

    @BindView(R.id.et_password)
    AppCompatEditText passwordEdit;

    @BindView(R.id.iv_eye)
    ImageView eyeIcon;

    @BindView(R.id.iv_agreement)
    ImageView agreementIcon;

    /**
     * Set when a countdown starts and unsubscribed in onDestroy so that the interval stops
     * updating a destroyed screen.
     */
    private Subscription countDownSubscription;

    private RegisterPresenter registerPresenter;

    private VerificationCodePresenter verificationPresenter;

    private LoginPresenter loginPresenter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // setSupportActionBar needs the toolbar view, so this follows setContentView.
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
        phoneNumberEdit.setText(phoneNumber);
        toolbar.showBackIcon();
        // registerPresenter must already exist here. setAgreed(false) draws login_accept and
        // stores true in the presenter, because setAgreed passes on the negation of its argument.
        setAgreed(false);
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        registerPresenter = new RegisterPresenter();
        registerPresenter.attachView(this);
        verificationPresenter = new VerificationCodePresenter();
        verificationPresenter.attachView(this);
        loginPresenter = new LoginPresenter();
    }

    @Override
    protected void detachPresenters() {
        super.detachPresenters();
        registerPresenter.detachView();
        verificationPresenter.detachView();
        loginPresenter.detachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Optional.of(countDownSubscription)
                .ifPresent(Subscription::unsubscribe);
    }

    @OnClick(R.id.btn_request_verification_code)
    void onClickRequestVerificationCodeButton() {
        requestVerificationCode();
    }

    @OnClick(R.id.btn_next_step)
    void onClickNextStep() {
        register();
    }

    @OnClick(R.id.iv_eye)
    void onClickEye() {
        togglePasswordVisibility();
    }

    @OnClick(R.id.iv_agreement)
    void onClickAgreement() {
        // Feeds the presenter's current value back into setAgreed, which stores the negation. If
        // isAgreed returns the stored value, the flag goes true after onCreate, false after the
        // first tap and true after the second, and the icon follows the argument passed.
        setAgreed(registerPresenter.isAgreed());
    }

    @OnClick(R.id.tv_agreement)
    void onClickTvAgreement() {
        DialogUtil.showWebDialog(this, "https://agreement.example/user_agreement.html");
    }

    private void togglePasswordVisibility() {
        // The two states are told apart by the exact input type. Plain TYPE_CLASS_TEXT means the
        // password is visible, so the field switches to the password variation with the closed-eye
        // icon. Any other type, including the one the field starts with, switches to plain text.
        if (passwordEdit.getInputType() == InputType.TYPE_CLASS_TEXT) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeIcon.setImageResource(R.drawable.login_eye_close);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            eyeIcon.setImageResource(R.drawable.login_eye_open);
        }
    }

    private void setAgreed(boolean agreed) {
        if (agreed) {
            agreementIcon.setImageResource(R.drawable.login_accept_default);
        } else {
            agreementIcon.setImageResource(R.drawable.login_accept);
        }
        registerPresenter.setAgreed(!agreed);
    }

    private void register() {
        String phoneNumber = phoneNumberEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verificationCode = verificationCodeEdit.getText().toString();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        registerPresenter.register(phoneNumber, password, verificationCode);
    }

    private void requestVerificationCode() {
        String phoneNumber = phoneNumberEdit.getText().toString();
        verificationPresenter.requestVerificationCode(phoneNumber);
    }

    private void startCountDown() {
        // Clickability is turned off before subscribing, so taps during the countdown do nothing.
        verificationCodeButton.setClickable(false);
        // emits 0..60 so that the last tick reaches the cool time and re-enables the button
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(60 + 1)
                .subscribe(current -> updateCountDown(60, current),
                        throwable -> Logger.error(TAG, throwable.getMessage()));
    }

    void updateCountDown(int coolTime, Long current) {
        // Example: current 0 shows 60, current 45 shows 15, and current 60 shows 0; then the
        // equality test restores clickability and the original label. current is a Long, so it is
        // unboxed and compared with the int by value.
        verificationCodeButton.setText(getString(R.string.request_verification_again, coolTime - current));
        if (current == coolTime) {
            verificationCodeButton.setClickable(true);
            verificationCodeButton.setText(R.string.request_verification_code);
        }
    }

    @Override
    public void onRequestVerificationCodeSuc() {
        // Only shows a toast; the countdown starts separately in onRequestCountDown.
        showToast(R.string.verification_code_sent_success);
    }

    @Override
    public void onRequestCountDown() {
        startCountDown();
    }

    @Override
    public void onRegisterSuc(String username, String password) {
        // Uses the application context because the activity finishes two lines later.
        ToastUtil.showToast(getApplicationContext(), R.string.register_suc);
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
        this.finish();
    }

    @Override
    public void onError(String message) {
        // The form stays open so the user can correct it and try again.
        showToast(message);
        Optional.of(loadingDialog).ifPresent(LoadingDialog::dismiss);
    }
}
