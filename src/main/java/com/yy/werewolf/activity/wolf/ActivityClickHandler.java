package com.yy.werewolf.activity.wolf;

import android.view.View;

/**
 * Routes every click to onViewClicked with the clicked view, so one handler can serve several views.
 */
final class ActivityClickHandler implements View.OnClickListener { private final WereWolfActivity activity; private ActivityClickHandler(WereWolfActivity activity) {     this.activity = activity; } public static View.OnClickListener create(WereWolfActivity activity) {     return new ActivityClickHandler(activity); } @Override public void onClick(View view) {     activity.onViewClicked(view); } }
