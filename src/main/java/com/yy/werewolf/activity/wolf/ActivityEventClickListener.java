/*
 * Turns each click into a call to onEventClick on the activity captured by create, passing the
 * clicked view through unchanged; the listener keeps no other state.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

final class ActivityEventClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;

  private ActivityEventClickListener(WereWolfActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(WereWolfActivity activity) {
    return new ActivityEventClickListener(activity);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onEventClick(view);
  }
}
