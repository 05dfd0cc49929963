package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.widget.GameInviteFriendView;

/**
 * An invite for a uid is turned into onInviteFriend on the activity, with the uid passed on
 * unchanged.
 */
final class InviteFriendForwarder implements GameInviteFriendView.InviteCallback {

  private final WereWolfActivity activity;

  private InviteFriendForwarder(WereWolfActivity activity) {
    this.activity = activity;
  }

  public static GameInviteFriendView.InviteCallback create(WereWolfActivity activity) {
    return new InviteFriendForwarder(activity);
  }

  @Override public void onInviteOther(long uid) {
    this.activity.onInviteFriend(uid);
  }
}
