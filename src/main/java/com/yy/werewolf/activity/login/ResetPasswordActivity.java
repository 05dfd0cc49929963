/*
 * Screen for resetting a password from a phone number, a new password and an SMS verification
 * code. start puts the phone in the intent and onCreate prefills it; ResetPresenter and
 * VerificationCodePresenter are attached as presenters and report back through the
 * ResetPasswordView and VerificationView callbacks. When the code presenter calls
 * onRequestCountDown, a 60-second RxJava interval on the main thread disables the request button
 * and relabels it on every tick through ResetPasswordCountDownAction. onDestroy cancels that
 * countdown subscription.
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

import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.presenter.account.ResetPresenter;
import com.yy.werewolf.presenter.account.VerificationCodePresenter;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.view.login.ResetPasswordView;
import com.yy.werewolf.view.login.VerificationView;
import com.yy.werewolf.widget.toolbar.ToolbarEx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView, VerificationView {
  public static final String TAG = "ResetPasswordActivity";

  /**
   * Intent extra key written by start and read back by initPhoneFromIntent.
   */
  private static final String EXTRA_PHONE = "intentPhone";

  @BindView(R.id.toolbar)
  ToolbarEx toolbar;

  @BindView(R.id.et_verification_code)
  AppCompatEditText verificationCodeEdit;

  @BindView(R.id.et_phone_number)
  AppCompatEditText phoneNumberEdit;

  @BindView(R.id.et_password)
  AppCompatEditText passwordEdit;

  @BindView(R.id.iv_eye)
  ImageView eyeIcon;

  @BindView(R.id.btn_request_verification_code)
  TextView verificationCodeButton;

  /**
   * Null until the first countdown starts; a later countdown overwrites it without cancelling the
   * earlier one here.
   */
  private Subscription countDownSubscription;

  private ResetPresenter resetPasswordPresenter;

  private VerificationCodePresenter verificationCodePresenter;

  public static void start(Context context, String phone) {
    Intent intent = new Intent(context, ResetPasswordActivity.class);
    intent.putExtra(EXTRA_PHONE, phone);

    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);

    setSupportActionBar(toolbar);
    initPhoneFromIntent();
  }

  private void initPhoneFromIntent() {
    // getStringExtra returns null when the extra is missing, and setText(null) leaves the field
    // empty.
    String phone = getIntent().getStringExtra(EXTRA_PHONE);
    phoneNumberEdit.setText(phone);

    toolbar.showBackIcon();
  }

  @Override
  protected void attachPresenters() {
    super.attachPresenters();

    // Both presenters are created here, so detachPresenters relies on attachPresenters having run
    // first.
    resetPasswordPresenter = new ResetPresenter();
    resetPasswordPresenter.attachView(this);

    verificationCodePresenter = new VerificationCodePresenter();
    verificationCodePresenter.attachView(this);
  }

  @Override
  protected void detachPresenters() {
    super.detachPresenters();

    resetPasswordPresenter.detachView();
    verificationCodePresenter.detachView();
  }

  @OnClick(R.id.btn_next_step)
  void onClickConfirm() {
    // The raw field text is passed on without trimming or checks in this class.
    String phone = phoneNumberEdit.getText().toString();
    String password = passwordEdit.getText().toString();
    String verificationCode = verificationCodeEdit.getText().toString();

    resetPasswordPresenter.resetPassword(phone, password, verificationCode);
  }

  @OnClick(R.id.btn_request_verification_code)
  void onClickRequestVerificationCodeButton() {
    requestVerificationCode();
  }

  @OnClick(R.id.iv_eye)
  void onClickEye() {
    togglePasswordVisibility();
  }

  private void togglePasswordVisibility() {
    int type = passwordEdit.getInputType();
    // Only the exact TYPE_CLASS_TEXT value counts as visible; any other type, such as the password
    // variation, is switched to plain visible text.
    if (type == InputType.TYPE_CLASS_TEXT) {
      passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      eyeIcon.setImageResource(R.drawable.login_eye_close);
    } else {
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      eyeIcon.setImageResource(R.drawable.login_eye_open);
    }
  }

  private void startCountDown() {
    // The button stays unclickable for the whole count, so a click cannot start a second request
    // mid-countdown.
    verificationCodeButton.setClickable(false);

    // With an initial delay of 0 the first tick arrives at once, so the label runs 60, 59, ... 0
    // over 60 seconds.
    int totalSeconds = 60;
    // Ticks 0..totalSeconds inclusive, so the last tick re-enables the button.
    countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(totalSeconds + 1)
            .subscribe(ResetPasswordCountDownAction.create(this, totalSeconds), ResetPasswordErrorLogAction.getInstance());
  }

  void updateCountDown(int totalSeconds, Long seconds) {
    // For example, tick 15 shows 60 - 15 = 45 in the request_verification_again string.
    verificationCodeButton.setText(getString(R.string.request_verification_again, totalSeconds - seconds));

    // seconds is a Long and totalSeconds an int, so == unboxes and compares numerically; tick 60
    // restores the button's click and original label.
    if (seconds == totalSeconds) {
      verificationCodeButton.setClickable(true);
      verificationCodeButton.setText(R.string.request_verification_code);
    }
  }

  private void requestVerificationCode() {
    String phoneNumber = phoneNumberEdit.getText().toString();
    verificationCodePresenter.verifyCode(phoneNumber);
  }

  @Override
  public void onResetPasswordSuc() {
    showToast(R.string.reset_password_suc);
    // The screen closes only after a successful reset; failures arrive through onError as a toast.
    finish();
  }

  @Override
  public void onRequestVerificationCodeSuc() {
    showToast(R.string.verification_code_sent_success);
  }

  @Override
  public void onRequestCountDown() {
    startCountDown();
  }

  @Override
  public void onError(String error) {
    showToast(error);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Cancelling here stops ticks from calling updateCountDown on a destroyed activity.
    Optional.of(countDownSubscription).ifPresent(CancelSubscriptionAction.getInstance());
  }
}
