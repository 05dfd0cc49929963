package com.yy.werewolf.activity.wolf;

import android.view.View;

/**
 * Forwards a click to onClickClose on the activity captured at creation.
 */
final class ActivityCloseClickHandler implements View.OnClickListener { private final WereWolfActivity activity; private ActivityCloseClickHandler(WereWolfActivity activity) {     this.activity = activity; } public static View.OnClickListener create(WereWolfActivity activity) {     return new ActivityCloseClickHandler(activity); } @Override public void onClick(View view) {     activity.onClickClose(); } }
