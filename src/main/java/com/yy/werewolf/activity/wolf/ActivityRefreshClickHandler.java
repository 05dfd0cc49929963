/*
 * Click listener that passes the clicked view to onRefreshClick on the WereWolfActivity captured
 * at creation. Each create call yields a new listener.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

final class ActivityRefreshClickHandler implements View.OnClickListener { private final WereWolfActivity activity; private ActivityRefreshClickHandler(WereWolfActivity activity) {     this.activity = activity; } public static View.OnClickListener create(WereWolfActivity activity) {     return new ActivityRefreshClickHandler(activity); } @Override public void onClick(View view) {     activity.onRefreshClick(view); } }
