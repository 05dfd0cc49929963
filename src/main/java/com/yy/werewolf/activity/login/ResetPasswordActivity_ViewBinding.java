package com.yy.werewolf.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.toolbar.ToolbarEx;

/**
 * Wires ResetPasswordActivity's views and click handlers from a source view and undoes it in
 * unbind. The constructor stores the typed views in the activity's fields and keeps each clickable
 * view privately, attaching a debouncing listener that forwards to the activity's handler. unbind
 * nulls those fields, removes every listener and clears target, so it may run only once.
 */
public class ResetPasswordActivity_ViewBinding<T extends ResetPasswordActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which makes a repeated unbind throw.
   */
  protected T target;

  private View eyeIconView;

  private View verificationCodeButtonView;

  /**
   * The next-step view is kept only so unbind can clear its listener; the activity has no field
   * for it.
   */
  private View nextStepView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarEx.class);
    target.phoneNumberEdit = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'phoneNumberEdit'", AppCompatEditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEdit'", AppCompatEditText.class);
    target.verificationCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'verificationCodeEdit'", AppCompatEditText.class);
    // findRequiredView and castView are split because the same view gets a listener; the
    // description names the field and method for the error if the view is absent.
    View view = Utils.findRequiredView(source, R.id.iv_eye, "field 'eyeIcon' and method 'onClickEye'");
    target.eyeIcon = Utils.castView(view, R.id.iv_eye, "field 'eyeIcon'", ImageView.class);
    eyeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEye();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_request_verification_code, "field 'verificationCodeButton' and method 'onClickRequestVerificationCodeButton'");
    target.verificationCodeButton = Utils.castView(view, R.id.btn_request_verification_code, "field 'verificationCodeButton'", TextView.class);
    verificationCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRequestVerificationCodeButton();
      }
    });
    // The next-step button triggers onClickConfirm, which sends phone, password and code to the
    // reset presenter.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onClickConfirm'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a second unbind instead of dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.phoneNumberEdit = null;
    target.passwordEdit = null;
    target.verificationCodeEdit = null;
    target.eyeIcon = null;
    target.verificationCodeButton = null;

    // Removing listeners drops the anonymous classes that capture target, so views no longer
    // reference the activity.
    eyeIconView.setOnClickListener(null);
    eyeIconView = null;
    verificationCodeButtonView.setOnClickListener(null);
    verificationCodeButtonView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;

    this.target = null;
  }
}
