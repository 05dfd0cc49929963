/*
 * Home game page: shows the user's profile, starts quick matching, creates or joins rooms, answers
 * invitations, and launches WereWolfActivity once a game or room is ready. The three presenters
 * are attached in onInitialize and detached in onCleanup, and they report back through the
 * InvitationView, MatchView and RoomView callbacks. Each dialog field keeps the latest dialog of
 * its kind, so hiding the page (onPause or setMenuVisibility(false)) can close all of them and
 * unregister both presenters' push callbacks. A match delay arms a one-shot Rx timer kept in
 * matchDelaySubscription; the timer is replaced on each new delay and cancelled when the match
 * loading dialog is dismissed.
 */
package com.yy.werewolf.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.BaseFragment;
import com.yy.werewolf.activity.wolf.WereWolfActivity;
import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.image.ImageLoader;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.presenter.game.MatchGamePresenter;
import com.yy.werewolf.presenter.game.RoomGamePresenter;
import com.yy.werewolf.presenter.main.MainGamePresenter;
import com.yy.werewolf.reactnative.ui.PersonalActivity;
import com.yy.werewolf.util.DialogUtil;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.format.LongFormatter;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.match.MatchView;
import com.yy.werewolf.view.match.RoomView;
import com.yy.werewolf.view.update.InvitationView;
import com.yy.werewolf.widget.dialog.BeInvitedDialog;
import com.yy.werewolf.widget.dialog.CreateRoomDialog;
import com.yy.werewolf.widget.dialog.EnterRoomDialog;
import com.yy.werewolf.widget.dialog.LoadingDialog;
import com.yy.werewolf.widget.dialog.MatchGameDialog;
import com.yy.werewolf.widget.dialog.MatchLoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class MainGameFragment extends BaseFragment implements InvitationView, MatchView, RoomView, MatchLoadingDialog.LoadingDialogListener {

	public static final String TAG = "MainGameFragment";

	private MatchLoadingDialog easyGameDialog;
	private MatchGameDialog matchGameDialog;
	private LoadingDialog loadingDialog;
	private EnterRoomDialog enterRoomDialog;
	private CreateRoomDialog createRoomDialog;
	private BeInvitedDialog beInvitedDialog;
	/**
	 * Set by startGame and read in onCreateRoomSuc, whose callback carries no game type.
	 */
	private WolfModel.GameType createdGameType = WolfModel.GameType.NINE_PLAYER_GAME;

	@BindView(R.id.tv_level)
	TextView levelText;

	@BindView(R.id.tv_nick)
	TextView nickText;

	@BindView(R.id.tv_win_rate)
	TextView winRateText;

	@BindView(R.id.tv_game_count)
	TextView gameCountText;

	@BindView(R.id.iv_head)
	AppCompatImageView headImage;

	private MainGamePresenter profilePresenter;
	private MatchGamePresenter matchPresenter;
	private RoomGamePresenter roomPresenter;
	/**
	 * At most one pending match-delay timer; onMatchDelay unsubscribes the old one before storing
	 * a new one.
	 */
	private Subscription matchDelaySubscription;

	public static MainGameFragment newInstance() {
		MainGameFragment fragment = new MainGameFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_main_game, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		profilePresenter = new MainGamePresenter();
		profilePresenter.attachView(this);
		matchPresenter = new MatchGamePresenter();
		matchPresenter.attachMatchView(this);
		roomPresenter = new RoomGamePresenter();
		roomPresenter.attachRoomView(this);
	}

	@Override
	protected void onCleanup() {
		super.onCleanup();
		profilePresenter.detachView();
		matchPresenter.detachView();
		roomPresenter.detachView();
	}

	// when the page is hidden, close all dialogs and stop listening for pushes
	private void refreshOnVisibility(boolean visible) {
		// Only the hidden case acts; passing true, as onResume does, changes nothing.
		if (!visible) {
			bindDialogDismiss();
			Optional.of(matchPresenter).ifPresent(CancelPresenterAction.getInstance());
			Optional.of(roomPresenter).ifPresent(UnregisterPushCallbackConsumer.getInstance());
		}
	}

	private void bindDialogDismiss() {
		// Each dialog field goes to its own singleton consumer. The fields are not reset
		// afterwards, so they still point at the closed dialogs.
		Optional.of(easyGameDialog).ifPresent(MatchLoadingCloser.getInstance());
		Optional.of(matchGameDialog).ifPresent(MatchGameDismisser.getInstance());
		Optional.of(loadingDialog).ifPresent(LoadingDialogDismisser.getInstance());
		Optional.of(enterRoomDialog).ifPresent(EnterRoomDialogConsumer.getInstance());
		Optional.of(createRoomDialog).ifPresent(CreateRoomDialogConsumer.getInstance());
		Optional.of(beInvitedDialog).ifPresent(BeInvitedDialogConsumer.getInstance());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the profile each time the page resumes; the result arrives in
		// onUpdateUserInfo.
		profilePresenter.loadUserInfo();
		refreshOnVisibility(true);
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		refreshOnVisibility(visible);
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshOnVisibility(false);
	}

	@OnClick(R.id.layout_profile)
	void onClickProfile() {
		PersonalActivity.navigateFrom(getContext(), LongFormatter.format(Long.valueOf(LoginInfo.getInstance().getUid())), true, false);
	}

	@OnClick(R.id.layout_easy_game)
	void onClickEasyGame() {
		// The loading dialog opens before matching starts; registering the push callback lets
		// match pushes reach onSetMatchData and the other MatchView callbacks.
		easyGameDialog = DialogUtil.showMatchLoadingDialog(getActivity(), this);
		matchPresenter.startMatch(WolfModel.GameType.NINE_PLAYER_GAME);
		matchPresenter.registerPushCallback();
	}

	@OnClick(R.id.layout_normal_game)
	void onClickNormalGame() {
		ToastUtil.showToast(getContext(), R.string.coming_soon);
	}

	@OnClick(R.id.layout_create_room)
	void onClickCreateRoom() {
		createRoomDialog = DialogUtil.showCreateRoomDialog(getActivity(), GameTypeSelectionListener.create(this));
	}

	void startGame(WolfModel.GameType gameType) {
		// Stored before the request, so onCreateRoomSuc launches with the type just asked for; a
		// later startGame overwrites it.
		createdGameType = gameType;
		loadingDialog = DialogUtil.showLoadingDialog(getActivity());
		roomPresenter.createRoom(gameType);
	}

	/**
	 * Package-private entry used by EnterRoomCallback.
	 */
	void enterRoom(int roomId) {
		joinRoom(roomId);
	}

	@OnClick(R.id.layout_add_room)
	void onClickAddRoom() {
		enterRoomDialog = DialogUtil.showEnterRoomDialog(getActivity(), EnterRoomCallback.of(this));
	}

	private void joinRoom(int roomId) {
		roomPresenter.joinRoom(roomId);
		// The loading dialog replaces any earlier one in loadingDialog; onAddUserRoom or onError
		// later closes it.
		Optional.of(roomPresenter).ifPresent(RegisterPushCallbackConsumer.getInstance());
		loadingDialog = DialogUtil.showLoadingDialog(getActivity());
	}

	@OnClick(R.id.layout_activity)
	void onClickActivity() {
		showComingSoon();
	}

	// a long press shows the app version
	@OnLongClick(R.id.layout_activity)
	boolean onLongClickActivity() {
		ToastUtil.showToast(getContext(), AppInfoUtil.getVersionName(getContext()));
		// Returning true consumes the long press, so the normal click does not fire on
		// release.
		return true;
	}

	private void showComingSoon() {
		ToastUtil.showToast(getContext(), R.string.coming_soon);
	}

	@Override
	public void onUpdateUserInfo(UserInfo userInfo) {
		// Loads the header image from the URL into headImage.
		logLifecycle(userInfo.getHeaderUrl());
		setNick(userInfo.getNick());
		setLevel(userInfo.getGameLevel());
		setGameCount(userInfo.getGameCount());
		setWinRate(userInfo.getWinPercent());
	}

	void joinRoomAndRefresh(int roomId) {
		joinRoom(roomId);
	}

	@Override
	public void onReceivedInvitation(UserBrief inviter, String roomNo, int roomId) {
		// The room id travels in the listener; the dialog itself shows only the inviter's nick and
		// the room number.
		beInvitedDialog = DialogUtil.showBeInvitedDialog(getActivity(), inviter.nick, roomNo, BeInvitedJoinListener.create(this, roomId));
	}

	private void logLifecycle(String url) {
		ImageLoader.loadImage(this, url, headImage);
	}

	private void setNick(String nick) {
		nickText.setText(nick);
	}

	private void setLevel(int level) {
		levelText.setText(getString(R.string.level_str, level));
	}

	private void setGameCount(int gameCount) {
		gameCountText.setText(getString(R.string.game_count_str, gameCount));
	}

	private void setWinRate(int winRate) {
		winRateText.setText(getString(R.string.win_rate_str, winRate));
	}

	@Override
	public void onSetMatchData(Map<Integer, UserInfo> data, String orderNo, int timeOrder, long timeStart) {
		// The loading dialog closes first. A match dialog that is still resumed only gets the new
		// player map; otherwise a new one is shown. So orderNo and timeStart are used only when a
		// dialog is created.
		Optional.of(easyGameDialog).ifPresent(MatchLoadingConsumer.getInstance());
		if (matchGameDialog != null && matchGameDialog.isResumed()) {
			matchGameDialog.setData(data);
		} else {
			matchGameDialog = DialogUtil.showMatchGameDialog(getActivity(), data, orderNo, timeStart);
		}
	}

	@Override
	public void onMatchDelay(int delaySeconds) {
		Optional.of(matchDelaySubscription).ifPresent(SubscriptionUnsubscriber.getInstance());
		// interval(delaySeconds).take(1) emits once after the delay and then completes; with 5,
		// for example, one value arrives after 5 seconds. RxJava's interval runs on its
		// computation scheduler unless told otherwise, so the result action is not called on the
		// main thread.
		matchDelaySubscription = Observable.interval(delaySeconds, TimeUnit.SECONDS)
				.take(1)
				.subscribe(LongResultAction.create(this), ErrorHandlerAction.getInstance());
	}

	/**
	 * The emitted value is ignored; this only restarts a nine-player match.
	 */
	void startNineGame(Long who) {
		matchPresenter.startMatch(WolfModel.GameType.NINE_PLAYER_GAME);
	}

	/**
	 * Static, so it needs no fragment instance.
	 */
	static void logMatchDelayError(Throwable error) {
		Logger.error(TAG, "onMatchDelay error : " + error.getMessage());
	}

	@Override
	public void onStartGameSuc(List<PlayerInfo> playerInfos, int leastOrderTime, String gameOrder) {
		// Hides the match dialog before the game activity starts.
		Optional.of(matchGameDialog).ifPresent(MatchGameHideConsumer.getInstance());
		WereWolfActivity.startWithPlayers(getActivity(), playerInfos, leastOrderTime, gameOrder);
	}

	@Override
	public void onLoadingDialogDismiss() {
		// The pending timer is cancelled first, so a late timer cannot restart matching after the
		// match is cancelled.
		Optional.of(matchDelaySubscription).ifPresent(SubscriptionUnsubscriber.getInstance());
		matchPresenter.cancelMatch();
	}

	@Override
	public void onLoadingDialogCancel() {
		// Only stops receiving pushes; unlike onLoadingDialogDismiss, it does not cancel the
		// match.
		matchPresenter.unregisterPushCallback();
	}

	@Override
	public void onCreateRoomSuc(int roomId, String roomOrder, UserInfo user) {
		Optional.of(loadingDialog).ifPresent(LoadingDialogHider.getInstance());
		WereWolfActivity.startWithUser(getContext(), createdGameType, user, roomId, roomOrder);
	}

	@Override
	public void onAddUserRoom(int roomId, String roomOrder, WolfModel.GameType gameType, List<PlayerInfo> playerInfos) {
		Optional.of(loadingDialog).ifPresent(LoadingDialogCloser.getInstance());
		// Here the game type comes from the callback, not from createdGameType.
		WereWolfActivity.startWithPlayerList(getContext(), gameType, playerInfos, roomId, roomOrder);
	}

	@Override
	public void onLeaveRoom() {

	}

	@Override
	public void onError(String errorMsg) {
		ToastUtil.showToast(getContext(), errorMsg);
		// Shows the message, then closes the loading dialog so the user is not left waiting.
		Optional.of(loadingDialog).ifPresent(LoadingDialogFinisher.getInstance());
	}
}
