/*
 * ButterKnife binding that fills a SheriffDialog's view fields from an inflated view and wires its
 * two skill images to click handlers. The constructor looks up each required view by id and fails
 * if one is absent or of the wrong type. It keeps the two clickable views so that unbind can
 * detach their listeners later. unbind nulls the dialog's fields and those listeners, and it may
 * run only once.
 */
package com.yy.werewolf.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.PopAvatar;

public class SheriffDialog_ViewBinding<T extends SheriffDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  private View notUseView;

  private View useView;

  @UiThread
  public SheriffDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
    target.textTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'textTips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_not_use_skill, "field 'imgNotUse' and method 'onClickNotUseSkill'");
    target.imgNotUse = Utils.castView(view, R.id.img_not_use_skill, "field 'imgNotUse'", ImageView.class);
    notUseView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap does not call onClickNotUseSkill twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotUseSkill();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_use_skill, "field 'imgUse' and method 'onClickUseSkill'");
    target.imgUse = Utils.castView(view, R.id.img_use_skill, "field 'imgUse'", ImageView.class);
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUseSkill();
      }
    });
    target.popAvatar = Utils.findRequiredViewAsType(source, R.id.player_avatar, "field 'popAvatar'", PopAvatar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Without this guard, a second unbind would fail on the already nulled notUseView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgContent = null;
    target.textTips = null;
    target.imgNotUse = null;
    target.imgUse = null;
    target.popAvatar = null;

    notUseView.setOnClickListener(null);
    notUseView = null;
    useView.setOnClickListener(null);
    useView = null;

    this.target = null;
  }
}
