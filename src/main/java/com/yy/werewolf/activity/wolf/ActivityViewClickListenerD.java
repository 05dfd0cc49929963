/*
 * Forwards every click to onViewClickD on the activity given to create, passing the clicked view
 * along; the activity reference stays fixed for the listener's whole lifetime.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

final class ActivityViewClickListenerD implements View.OnClickListener {

  private final WereWolfActivity activity;

  private ActivityViewClickListenerD(WereWolfActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(WereWolfActivity activity) {
    return new ActivityViewClickListenerD(activity);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onViewClickD(view);
  }
}
