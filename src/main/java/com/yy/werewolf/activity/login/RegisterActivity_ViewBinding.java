/*
 * Wires RegisterActivity's views and click handlers from a source view, then undoes that wiring in
 * unbind. The constructor looks up each required view, stores the typed ones in the activity's
 * package-visible fields, and keeps every clickable view in a private field so its listener can be
 * removed later. Each click goes through a debouncing listener that forwards to the matching
 * onClick method on the activity. unbind nulls the activity fields, detaches every listener and
 * clears target, so it may run only once per binding.
 */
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Nulled at the end of unbind; a null target is how a second unbind is detected.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove their click listeners, including the
   * next-step and agreement-text views, which the activity has no field for.
   */
  private View agreementIconView;

  private View eyeIconView;

  private View verificationCodeButtonView;

  private View nextStepView;

  private View agreementTextView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarEx.class);
    target.phoneNumberEdit = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'phoneNumberEdit'", AppCompatEditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEdit'", AppCompatEditText.class);
    target.verificationCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'verificationCodeEdit'", AppCompatEditText.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the same
    // view also gets a listener; the description names the field and method for the error Butter
    // Knife raises when the view is absent.
    View view = Utils.findRequiredView(source, R.id.iv_agreement, "field 'agreementIcon' and method 'onClickAgreement'");
    target.agreementIcon = Utils.castView(view, R.id.iv_agreement, "field 'agreementIcon'", ImageView.class);
    agreementIconView = view;
    // The anonymous listener captures target, so it stays reachable from the view until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'eyeIcon' and method 'onClickEye'");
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
    // Only a click handler is bound here; the next-step button is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onClickNextStep'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextStep();
      }
    });
    // The agreement text gets its own handler, separate from the agreement icon's
    // onClickAgreement.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClickTvAgreement'");
    agreementTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTvAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call arrives here with target already null and throws instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.phoneNumberEdit = null;
    target.passwordEdit = null;
    target.verificationCodeEdit = null;
    target.agreementIcon = null;
    target.eyeIcon = null;
    target.verificationCodeButton = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // listeners that point back at the activity.
    agreementIconView.setOnClickListener(null);
    agreementIconView = null;
    eyeIconView.setOnClickListener(null);
    eyeIconView = null;
    verificationCodeButtonView.setOnClickListener(null);
    verificationCodeButtonView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    agreementTextView.setOnClickListener(null);
    agreementTextView = null;

    this.target = null;
  }
}
