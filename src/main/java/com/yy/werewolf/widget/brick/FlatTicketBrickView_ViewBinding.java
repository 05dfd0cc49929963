/*
 * Wires the three annotated fields of FlatTicketBrickView to views found under source, and can
 * later clear them. ButterKnife.bind(this) in the view's initView creates it, with the view as
 * both target and source.
 */
package com.yy.werewolf.widget.brick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.image.CircleImageView;

public class FlatTicketBrickView_ViewBinding<T extends FlatTicketBrickView> implements Unbinder {
  protected T target;

  @UiThread
  public FlatTicketBrickView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, and the field
    // description appears in the message.
    target.playerAvatar = Utils.findRequiredViewAsType(source, R.id.player_avatar, "field 'playerAvatar'", CircleImageView.class);
    target.ticketCountTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'ticketCountTxt'", TextView.class);
    target.playerPosition = Utils.findRequiredViewAsType(source, R.id.player_position, "field 'playerPosition'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerAvatar = null;
    target.ticketCountTxt = null;
    target.playerPosition = null;

    this.target = null;
  }
}
