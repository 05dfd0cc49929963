/*
 * Bridges the share dialog's listener to the activity: each share event's int type is passed
 * unchanged to onShareOption on the activity captured by create.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.widget.dialog.ShareDialog;

final class ShareEventForwarder implements ShareDialog.ShareEventListener {

  private final WereWolfActivity activity;

  private ShareEventForwarder(WereWolfActivity activity) {
    this.activity = activity;
  }

  public static ShareDialog.ShareEventListener create(WereWolfActivity activity) {
    return new ShareEventForwarder(activity);
  }

  @Override public void onShareEvent(int type) {
    this.activity.onShareOption(type);
  }
}
