/*
 * Connects a ShareDialog to its inflated view: the constructor looks up required views by id,
 * fills the dialog's bound fields, and gives each of the three share buttons a debounced listener
 * that passes the clicked view to onViewClicked, which then picks the share type from its id.
 * unbind clears those fields and listeners and may run only once.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
  protected T target;

  private View btnShareWechatView;

  private View btnShareQQView;

  private View btnShareYyFriendsView;

  @UiThread
  public ShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The WeChat and QQ buttons are both a dialog field and a click source, so each is found once,
    // cast for the field and kept here for later listener removal.
    view = Utils.findRequiredView(source, R.id.btn_share_wechat, "field 'btnShareWechat' and method 'onViewClicked'");
    target.btnShareWechat = Utils.castView(view, R.id.btn_share_wechat, "field 'btnShareWechat'", Button.class);
    btnShareWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_qq, "field 'btnShareQQ' and method 'onViewClicked'");
    target.btnShareQQ = Utils.castView(view, R.id.btn_share_qq, "field 'btnShareQQ'", Button.class);
    btnShareQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutMyFriends = Utils.findRequiredViewAsType(source, R.id.layout_my_friends, "field 'mLayoutMyFriends'", RelativeLayout.class);
    target.root = Utils.findRequiredView(source, R.id.layout_root, "field 'root'");
    // The friends share button has no dialog field; it is held only here so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_share_yy_friends, "method 'onViewClicked'");
    btnShareYyFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T t = this.target;
    // A second call finds target already cleared and throws.
    if (t == null) throw new IllegalStateException("Bindings already cleared.");

    t.btnShareWechat = null;
    t.btnShareQQ = null;
    t.mLayoutMyFriends = null;
    t.root = null;

    btnShareWechatView.setOnClickListener(null);
    btnShareWechatView = null;
    btnShareQQView.setOnClickListener(null);
    btnShareQQView = null;
    btnShareYyFriendsView.setOnClickListener(null);
    btnShareYyFriendsView = null;

    this.target = null;
  }
}
