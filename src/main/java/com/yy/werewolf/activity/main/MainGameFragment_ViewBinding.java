/*
 * Wires MainGameFragment's profile text and image fields and its six clickable layouts to views
 * found by id in the source view, then clears them all on unbind. Click handlers go through
 * butterknife's DebouncingOnClickListener, which ignores further clicks until it re-enables itself
 * on the main looper, so a quick double tap does not open two dialogs. Each clicked view is kept
 * in a field so unbind can detach its listener.
 */
package com.yy.werewolf.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.werewolf.R;

public class MainGameFragment_ViewBinding<T extends MainGameFragment> implements Unbinder {
	protected T target;

	/**
	 * Kept only so unbind can remove the listeners set on these views.
	 */
	private View profileView;
	private View easyGameView;
	private View normalGameView;
	private View createRoomView;
	private View addRoomView;
	private View activityView;

	@UiThread
	public MainGameFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.nickText = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nickText'", TextView.class);
		target.levelText = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'levelText'", TextView.class);
		target.winRateText = Utils.findRequiredViewAsType(source, R.id.tv_win_rate, "field 'winRateText'", TextView.class);
		target.gameCountText = Utils.findRequiredViewAsType(source, R.id.tv_game_count, "field 'gameCountText'", TextView.class);
		target.headImage = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headImage'", AppCompatImageView.class);
		view = Utils.findRequiredView(source, R.id.layout_profile, "method 'onClickProfile'");
		profileView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickProfile();
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_easy_game, "method 'onClickEasyGame'");
		easyGameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickEasyGame();
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_normal_game, "method 'onClickNormalGame'");
		normalGameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickNormalGame();
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_create_room, "method 'onClickCreateRoom'");
		createRoomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickCreateRoom();
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_add_room, "method 'onClickAddRoom'");
		addRoomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickAddRoom();
			}
		});
		// The activity layout gets both a click and a long-click handler. The long-click result is
		// returned to Android, and onLongClickActivity returns true, so releasing after a long
		// press does not also fire a click.
		view = Utils.findRequiredView(source, R.id.layout_activity, "method 'onClickActivity' and method 'onLongClickActivity'");
		activityView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickActivity();
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View p0) {
				return target.onLongClickActivity();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.nickText = null;
		target.levelText = null;
		target.winRateText = null;
		target.gameCountText = null;
		target.headImage = null;

		// Removing the listeners drops the anonymous handlers, which still hold a reference to
		// target.
		profileView.setOnClickListener(null);
		profileView = null;
		easyGameView.setOnClickListener(null);
		easyGameView = null;
		normalGameView.setOnClickListener(null);
		normalGameView = null;
		createRoomView.setOnClickListener(null);
		createRoomView = null;
		addRoomView.setOnClickListener(null);
		addRoomView = null;
		activityView.setOnClickListener(null);
		// The activity view also loses its long-click handler, the only one set apart from the
		// click handlers.
		activityView.setOnLongClickListener(null);
		activityView = null;

		this.target = null;
	}
}
