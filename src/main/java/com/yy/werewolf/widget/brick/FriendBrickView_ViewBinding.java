/*
 * Assigns FriendBrickView's five view fields from source and attaches a click listener to the
 * invite view that calls onViewClicked. unbind undoes both.
 */
package com.yy.werewolf.widget.brick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class FriendBrickView_ViewBinding<T extends FriendBrickView> implements Unbinder {
  protected T target;

  /**
   * Kept separately so that unbind can still remove the listener after it has cleared the target's
   * fields.
   */
  private View clickableView;

  @UiThread
  public FriendBrickView_ViewBinding(final T target, View source) {
    this.target = target;

    target.nickText = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nickText'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headImage'", ImageView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'levelText'", TextView.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'stateText'", TextView.class);
    // The invite view is fetched once as a plain View and then cast for the field. The same object
    // is reused for the listener, so both refer to one widget.
    View view = Utils.findRequiredView(source, R.id.tv_invite, "field 'inviteText' and method 'onViewClicked'");
    target.inviteText = Utils.castView(view, R.id.tv_invite, "field 'inviteText'", TextView.class);
    clickableView = view;
    // DebouncingOnClickListener drops clicks that come right after an accepted one, so a rapid
    // double tap sends one invite.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nickText = null;
    target.headImage = null;
    target.levelText = null;
    target.stateText = null;
    target.inviteText = null;

    // Removing the listener stops later taps from calling onViewClicked once the bindings are
    // gone.
    clickableView.setOnClickListener(null);
    clickableView = null;

    this.target = null;
  }
}
