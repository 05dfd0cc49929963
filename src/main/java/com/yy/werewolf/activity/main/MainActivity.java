/*
 * Hosts the three main pages (game, arena, friends) in a pager tied to a bottom navigation bar,
 * and drives the in-app APK update flow through UpgradePresenter. The presenter answers through
 * the UpdateView callbacks. An offer opens an UpdateApkDialog. A confirmed forced update shows
 * progressDialog, progress callbacks fill it, and the end or error callbacks close it. apkUrl
 * carries the last offered URL between these callbacks. A declined offer is saved in UpdatePrefs
 * so the same offer is not shown again. Other code can hide or show the bottom bar through the
 * main-thread handler.
 */
package com.yy.werewolf.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseActivity;
import com.yy.werewolf.presenter.upgrade.UpgradePresenter;
import com.yy.werewolf.reactnative.ui.RnArenaFragment;
import com.yy.werewolf.reactnative.ui.RnFriendsFragment;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.UpdatePrefs;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.update.UpdateView;
import com.yy.werewolf.widget.bottomNavigation.BottomNavigationBar;
import com.yy.werewolf.widget.dialog.DownLoadProgressDialog;
import com.yy.werewolf.widget.dialog.UpdateApkDialog;
import com.yy.werewolf.widget.toolbar.ToolbarEx;
import com.yy.werewolf.widget.viewpager.SimpleFragmentPagerAdapter;
import com.yy.werewolf.widget.viewpager.SwipeControllableViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, UpdateView {

	public static final String TAG = "MainActivity";

	@BindView(R.id.toolbar)
	ToolbarEx toolbar;

	@BindView(R.id.vp_content)
	SwipeControllableViewPager mViewPager;

	@BindView(R.id.bottom_navigation_bar)
	BottomNavigationBar mBottomNavigationBar;

	private DownLoadProgressDialog progressDialog;
	/**
	 * Last offered download URL, empty until the first offer. onForceUpdateError reuses it to
	 * reopen the forced dialog, and onCancelUpdateAPK stores it as the declined offer.
	 */
	private String apkUrl = "";
	private UpgradePresenter presenter;

	/**
	 * Bound to the main looper in onCreate; hideBottomBar and showBottomBar need onCreate to have
	 * run first.
	 */
	private Handler mainHandler;

	public static void start(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initToolbarAndPager();
		NotificationCenter.INSTANCE.addObserver(this);
		initProgressDialog();
		mainHandler = new Handler(getMainLooper());
		// Needs attachPresenters to have run already, because presenter is assigned only there;
		// the results of startUpdate come back through the UpdateView callbacks below.
		loadPresenterData();
	}

	private void initProgressDialog() {
		progressDialog = new DownLoadProgressDialog(this, R.style.add_dialog);
	}

	@Override
	protected void attachPresenters() {
		super.attachPresenters();
		presenter = new UpgradePresenter();
		presenter.attachView(this);
	}

	@Override
	protected void detachPresenters() {
		super.detachPresenters();
		presenter.detachView();
	}

	private void initToolbarAndPager() {
		setSupportActionBar(toolbar);
		toolbar.showMoreText(getString(R.string.toolbar_rule));
		toolbar.setMoreTextOnClickListener(this);
		initViewPager();
		mBottomNavigationBar.attachViewPager(mViewPager);
	}

	private void initViewPager() {
		SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
		List<Fragment> fragments = new ArrayList<>();
		// The add order sets the page indices: 0 is the game page, the index onPageSelected
		// checks.
		fragments.add(MainGameFragment.newInstance());
		fragments.add(RnArenaFragment.newInstance());
		fragments.add(RnFriendsFragment.newInstance());
		pagerAdapter.setFragments(fragments);
		// User swipes are turned off, so the page changes only when code selects it.
		mViewPager.setSwipeEnabled(false);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// the toolbar is only shown on the game page
				if (position == 0) {
					toolbar.setVisibility(View.VISIBLE);
				} else {
					toolbar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the toolbar's more-text view is handled; it opens the rules page in a web
			// dialog.
			case R.id.tv_more:
				DialogUtil.showWebDialog(this, "https://game.example/rule.html");
				break;
		}
	}

	private void loadPresenterData() {
		presenter.startUpdate();
	}

	@Override
	public void onPerformUpdateAPK(boolean foreceUpdate, String apkDownLoadUrl, boolean checkingUpdate) {
		apkUrl = apkDownLoadUrl;
		// The offer is skipped only when both stored values match: the same URL, and a stored code
		// equal to the app's current last-update time, as onCancelUpdateAPK saves them. A new URL
		// or a changed last-update time shows the dialog again.
		if (UpdatePrefs.getUpdateInfo(this).equals(apkDownLoadUrl)
				&& (UpdatePrefs.getVersionCode(getApplicationContext()) == AppInfoUtil.getLastUpdateTime(getApplicationContext()))) {
			// this update was already offered and declined
		} else {
			// Neither dialog can be cancelled; the forced one also hides its not-now option.
			if (!foreceUpdate) {
				UpdateApkDialog.UpdateBuilder builder = new UpdateApkDialog.UpdateBuilder();
				builder.setContent(apkDownLoadUrl);
				builder.setCancelable(false);
				builder.build().show(getSupportFragmentManager(), TAG);
			} else {
				UpdateApkDialog.UpdateBuilder builder = new UpdateApkDialog.UpdateBuilder();
				builder.setContent(apkDownLoadUrl);
				builder.hideNotNow();
				builder.setCancelable(false);
				builder.build().show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onPerformUpdateError() {
		Logger.info(TAG, "onPerformUpdateError---->");
	}

	@Override
	public void onPerformUpdateNoNeed() {
		Logger.info(TAG, "onPerformUpdateNoNeed---->");
	}

	@Override
	public void onForceUpdate(int percent) {
		if (progressDialog != null) {
			// A percent of 42, for example, is shown as "42%".
			progressDialog.updateProgress(percent + "%");
		}
	}

	@Override
	public void onForceUpdateEnd() {
		if (progressDialog != null) {
			progressDialog.dialogDismiss();
			// Closes the activity once the forced download ends; nothing happens while
			// progressDialog is null.
			finish();
		}
	}

	@Override
	public void onForceUpdateError() {
		ToastUtil.showToast(this, getResources().getString(R.string.settings_update_error));
		if (progressDialog != null) {
			progressDialog.dialogDismiss();
		}
		// Shows the forced offer again with the stored apkUrl after a failed download.
		UpdateApkDialog.UpdateBuilder builder = new UpdateApkDialog.UpdateBuilder();
		builder.setContent(apkUrl);
		builder.hideNotNow();
		builder.setCancelable(false);
		builder.build().show(getSupportFragmentManager(), TAG);
	}

	@Override
	public void onConfirmUpdateAPK(boolean foreceUpdate) {
		// Only a forced update shows progress here; confirming an optional update does nothing in
		// this class.
		if (foreceUpdate && progressDialog != null) {
			progressDialog.setIsCanceled(false);
			progressDialog.show();
			progressDialog.setMsg(getResources().getString(R.string.settings_update_new));
		}
	}

	@Override
	public void onCancelUpdateAPK() {
		UpdatePrefs.setUpdateInfo(getApplicationContext(), apkUrl);
		UpdatePrefs.setVersionCode(getApplicationContext(), AppInfoUtil.getLastUpdateTime(getApplicationContext()));
	}

	@Override
	public void onError(String errorMsg) {
	}

	public void hideBottomBar() {
		// Posting makes the view change run on the main thread whatever thread calls this method;
		// it takes effect on a later pass of the main loop.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mBottomNavigationBar.setVisibility(View.GONE);
			}
		});
	}

	public void showBottomBar() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mBottomNavigationBar.setVisibility(View.VISIBLE);
			}
		});
	}
}
