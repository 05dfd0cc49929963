/*
 * Binds MainActivity's toolbar, pager and bottom bar fields to views found by id in the source
 * view, and clears them on unbind. Each lookup is required and type-checked by butterknife's
 * Utils, so a missing or mistyped view fails when binding.
 */
package com.yy.werewolf.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yy.werewolf.R;
import com.yy.werewolf.widget.bottomNavigation.BottomNavigationBar;
import com.yy.werewolf.widget.toolbar.ToolbarEx;
import com.yy.werewolf.widget.viewpager.SwipeControllableViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
	protected T target;

	@UiThread
	public MainActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarEx.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mViewPager'", SwipeControllableViewPager.class);
		target.mBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'mBottomNavigationBar'", BottomNavigationBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.mViewPager = null;
		target.mBottomNavigationBar = null;

		this.target = null;
	}
}
