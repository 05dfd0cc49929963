/*
 * Carries an activity and a String tag fixed at creation. Each click calls onTaggedClick with that
 * tag and the clicked view, which lets one method tell views apart.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

final class ActivityTaggedClickHandler implements View.OnClickListener { private final WereWolfActivity activity; private final String tag; private ActivityTaggedClickHandler(WereWolfActivity activity, String tag) {     this.activity = activity;     this.tag = tag; } public static View.OnClickListener create(WereWolfActivity activity, String tag) {     return new ActivityTaggedClickHandler(activity, tag); } @Override public void onClick(View view) {     activity.onTaggedClick(tag, view); } }
