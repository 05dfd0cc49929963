/*
 * Binds LoginActivity's two text fields and five clickable views by id. The constructor writes the
 * fields into the activity and attaches listeners that forward taps to its click handlers, and it
 * keeps each clickable view so that unbind can detach it. unbind clears the fields, removes all
 * five listeners and drops the target; a second call throws.
 */
package com.yy.werewolf.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeat unbind is detected.
   */
  protected T target;

  /**
   * The clickable views have no field in LoginActivity, so these references are the only way to
   * remove their listeners later.
   */
  private View registerClickView;

  private View forgetPasswordClickView;

  private View weChatClickView;

  private View qqClickView;

  private View loginClickView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails here with the quoted field name, not later as a null
    // field.
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'inputPassword'", AppCompatEditText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'inputPhone'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
    loginClickView = view;
    // Debouncing keeps a quick double tap from starting two logins and opening two loading
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClickRegister'");
    registerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onClickForgetPassword'");
    forgetPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_wechat, "method 'onClickWeChat'");
    weChatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_qq, "method 'onClickQQ'");
    qqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickQQ();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputPassword = null;
    target.inputPhone = null;

    // Removing the listeners breaks the link from each view back to the activity, which every
    // anonymous listener holds.
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    forgetPasswordClickView.setOnClickListener(null);
    forgetPasswordClickView = null;
    weChatClickView.setOnClickListener(null);
    weChatClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;

    this.target = null;
  }
}
