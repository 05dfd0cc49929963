/*
 * Binds a SkillDialog's four view fields from an inflated view and routes clicks on the two skill
 * images to onClickNotUseSkill and onClickUseSkill. Each required lookup throws if the id is
 * missing or the view has the wrong type. The two clickable views are kept so that unbind can
 * remove their listeners. unbind clears every field it set and may run only once; a second call
 * throws IllegalStateException.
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

public class SkillDialog_ViewBinding<T extends SkillDialog> implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already cleared.
   */
  protected T target;

  private View notUseView;

  private View useView;

  @UiThread
  public SkillDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
    target.textTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'textTips'", TextView.class);
    View view;
    // The untyped View is kept in notUseView so that unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.img_not_use_skill, "field 'imgNotUse' and method 'onClickNotUseSkill'");
    target.imgNotUse = Utils.castView(view, R.id.img_not_use_skill, "field 'imgNotUse'", ImageView.class);
    notUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotUseSkill();
      }
    });
    // Same pattern as the not-use image; the use image also needs its view kept for unbind.
    view = Utils.findRequiredView(source, R.id.img_use_skill, "field 'imgUse' and method 'onClickUseSkill'");
    target.imgUse = Utils.castView(view, R.id.img_use_skill, "field 'imgUse'", ImageView.class);
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUseSkill();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard stops a second unbind from failing on the nulled notUseView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgContent = null;
    target.textTips = null;
    target.imgNotUse = null;
    target.imgUse = null;

    notUseView.setOnClickListener(null);
    notUseView = null;
    useView.setOnClickListener(null);
    useView = null;

    this.target = null;
  }
}
