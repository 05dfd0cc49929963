/*
 * Connects each annotated PlayerView field to its view inside the inflated layout, and later
 * disconnects them. The constructor looks up every id in source and assigns the cast view to the
 * matching field on the target. unbind sets those same fields back to null and then drops its own
 * target reference. ButterKnife.bind in PlayerView reaches this class. The fields have package
 * access, so this class must stay in PlayerView's package to write them.
 */
package com.yy.werewolf.widget.wolf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.image.CircleImageView;

public class PlayerView_ViewBinding<T extends PlayerView> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public PlayerView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the field named if the id is absent from source or the view has
    // another type, so a layout change that drops or retypes one of these views fails at binding
    // time rather than at first use.
    target.gameHeadActivationBg = Utils.findRequiredViewAsType(source, R.id.game_head_activation_bg, "field 'gameHeadActivationBg'", ImageView.class);
    target.playerAvatar = Utils.findRequiredViewAsType(source, R.id.player_avatar, "field 'playerAvatar'", AppCompatImageView.class);
    target.playerLeftImg = Utils.findRequiredViewAsType(source, R.id.player_left_img, "field 'playerLeftImg'", ImageView.class);
    target.playerRightImg = Utils.findRequiredViewAsType(source, R.id.player_right_img, "field 'playerRightImg'", ImageView.class);
    target.playerDieState = Utils.findRequiredViewAsType(source, R.id.player_die_state, "field 'playerDieState'", ImageView.class);
    target.playerWolfState = Utils.findRequiredViewAsType(source, R.id.player_wolf_state, "field 'playerWolfState'", ImageView.class);
    target.playerCenterImg = Utils.findRequiredViewAsType(source, R.id.player_center_skill, "field 'playerCenterImg'", ImageView.class);
    target.playerBottomImg = Utils.findRequiredViewAsType(source, R.id.player_bottom_img, "field 'playerBottomImg'", ImageView.class);
    target.playerRoleTxt = Utils.findRequiredViewAsType(source, R.id.player_role_txt, "field 'playerRoleTxt'", TextView.class);
    target.playerBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_layout, "field 'playerBottomLayout'", RelativeLayout.class);
    target.mPlayerAvatarLayout = Utils.findRequiredViewAsType(source, R.id.player_avatar_layout, "field 'mPlayerAvatarLayout'", FrameLayout.class);
    target.selfAvatarBg = Utils.findRequiredViewAsType(source, R.id.player_my_avatar_bg, "field 'selfAvatarBg'", CircleImageView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_player_head, "field 'layoutHead'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second call finds the target already cleared and throws, rather than doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gameHeadActivationBg = null;
    target.playerAvatar = null;
    target.playerLeftImg = null;
    target.playerRightImg = null;
    target.playerDieState = null;
    target.playerWolfState = null;
    target.playerCenterImg = null;
    target.playerBottomImg = null;
    target.playerRoleTxt = null;
    target.playerBottomLayout = null;
    target.mPlayerAvatarLayout = null;
    target.selfAvatarBg = null;
    target.layoutHead = null;

    // Cleared last so the binding no longer holds the view, and any further unbind hits the check
    // above.
    this.target = null;
  }
}
