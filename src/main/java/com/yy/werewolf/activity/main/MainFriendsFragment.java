/*
 * Shows the user's friends in the base recycler list. FriendsPresenter is attached in onInitialize
 * and detached in onCleanup, and loads friends on every resume and pull-to-refresh. Its answer
 * arrives in onUpdateFriendsInfo, which wraps each UserBrief in a BrickInfo tagged "friend" and
 * passes the list to showBricks. loadFriends therefore relies on onInitialize having run before
 * onResume or onRefresh.
 */
package com.yy.werewolf.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseRecyclerFragment;
import com.yy.werewolf.brickfw.BrickInfo;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.presenter.profile.FriendsPresenter;
import com.yy.werewolf.view.fillinfo.FriendsView;

import java.util.ArrayList;
import java.util.List;

public class MainFriendsFragment extends BaseRecyclerFragment implements FriendsView {
	public static final String TAG = "MainFriendsFragment";

	private FriendsPresenter friendsPresenter;

	/**
	 * Only creates the fragment with an empty argument bundle; no listeners are set here.
	 */
	public static MainFriendsFragment bindListeners() {
		MainFriendsFragment fragment = new MainFriendsFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_main_friends, container, false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		friendsPresenter = new FriendsPresenter();
		friendsPresenter.attachView(this);
	}

	@Override
	protected void onCleanup() {
		super.onCleanup();
		friendsPresenter.detachView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, so the list is refreshed after returning to it.
		friendsPresenter.loadFriends();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		friendsPresenter.loadFriends();
	}

	@Override
	public void onError(String errorMsg) {
	}

	@Override
	public void onUpdateFriendsInfo(List<UserBrief> infos) {
		// Keeps the presenter's order; an empty list produces an empty brick list, which is still
		// passed on.
		List<BrickInfo> bricks = new ArrayList<>();
		for (UserBrief info : infos) {
			bricks.add(new BrickInfo("friend", info));
		}
		showBricks(bricks);
	}
}
