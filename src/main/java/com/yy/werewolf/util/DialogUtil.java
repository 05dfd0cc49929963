/*
 * Static helpers, each of which configures one dialog through its Builder and shows it right away
 * on the given FragmentActivity. Sizes, show durations, cancel behaviour and listeners are chosen
 * here; most sizes derive from the screen dimensions reported by DensityUtil. Methods that return
 * the dialog give the caller a handle to it after showing; the void ones keep no reference.
 * Durations are plain numbers whose unit is decided by the dialog classes.
 */
package com.yy.werewolf.util;

import android.support.v4.app.FragmentActivity;

import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.widget.dialog.AddFriendDialog;
import com.yy.werewolf.widget.dialog.BeInvitedDialog;
import com.yy.werewolf.widget.dialog.CloseEyeDialog;
import com.yy.werewolf.widget.dialog.CreateRoomDialog;
import com.yy.werewolf.widget.dialog.EnterRoomDialog;
import com.yy.werewolf.widget.dialog.FlatTicketDialog;
import com.yy.werewolf.widget.dialog.GameNotesDialog;
import com.yy.werewolf.widget.dialog.GameOverDialog;
import com.yy.werewolf.widget.dialog.GameProgressDialog;
import com.yy.werewolf.widget.dialog.LoadingDialog;
import com.yy.werewolf.widget.dialog.MatchGameDialog;
import com.yy.werewolf.widget.dialog.MatchLoadingDialog;
import com.yy.werewolf.widget.dialog.QuitConfirmDialog;
import com.yy.werewolf.widget.dialog.ShareDialog;
import com.yy.werewolf.widget.dialog.SheriffDialog;
import com.yy.werewolf.widget.dialog.SkillDialog;
import com.yy.werewolf.widget.dialog.WebDialog;

import java.util.List;
import java.util.Map;

public class DialogUtil {
	public static final String TAG = "DialogUtil";

	/**
	 * Shows a skill dialog that cannot be cancelled, with both the use and not-use choices visible
	 * for the caller's showDuration; the choice goes to callback.
	 */
	public static void showSkillDialog(final FragmentActivity activity,
			int content, String tip,
			long showDuration, SkillDialog.SkillActionListener callback) {
		new SkillDialog.Builder().setCancelable(false).setContentRes(R.drawable.game_pop_nvwu_bg)
				.setTips(tip).setShowDuration(showDuration).setUseVisible(true)
				.setNotUseVisible(true).setListener(callback).build()
				.showDialog(activity);
	}

	/**
	 * Unlike showSkillDialog, the duration is fixed at 15 seconds here; both buttons are shown and
	 * the dialog cannot be cancelled.
	 */
	public static void showSkillDialogByIcon(final FragmentActivity activity,
			final int content, int use, int notUse, String tip,
			SkillDialog.SkillActionListener callback) {
		new SkillDialog.Builder().setCancelable(false).setContentRes(content)
				.setNotUseRes(notUse).setUseRes(use).setTips(tip)
				.setShowDuration(15).setUseVisible(true)
				.setNotUseVisible(true).setListener(callback).build()
				.showDialog(activity);
	}

	/**
	 * Duration is fixed at 15 seconds and both skill choices are shown; only cancelling by an
	 * outside touch is blocked.
	 */
	public static void showSheriffDialog(final FragmentActivity activity,
			int content, int use, int notUse, String tip, String url,
			SheriffDialog.SkillChoiceListener callback) {
		new SheriffDialog.Builder().setCanceledOnTouchOutside(false)
				.setContentImage(content).setNotUseSkillImage(notUse)
				.setUseSkillImage(use).setTips(tip).setAvatarUrl(url)
				.setShowDuration(15).setShowUseSkill(true).setShowNotUseSkill(true)
				.setCallback(callback).build().showDialog(activity);
	}

	/**
	 * result, resultCount and the player list pass straight through to GameOverDialog, which
	 * interprets them; outside touches do not close it.
	 */
	public static void showGameOverDialog(final FragmentActivity activity,
			int result, int resultCount, List<PlayerInfo> results,
			GameOverDialog.GameOverListener listener) {
		new GameOverDialog.Builder().setCanceledOnTouchOutside(false)
				.setResults(results).setResult(result).setResultCount(resultCount)
				.setListener(listener).setCanceledOnTouchOutside(false).build()
				.showDialog(activity);
	}

	public static MatchGameDialog showMatchGameDialog(
			final FragmentActivity activity, Map<Integer, UserInfo> user,
			String gid, long endTime) {

		// Full screen: width and height equal the DensityUtil screen size, while gid, endTime and
		// the user map pass through unchanged.
		MatchGameDialog dialog = new MatchGameDialog.Builder()
				.canceledOnTouchOutside(false).width(DensityUtil.getScreenWidth())
				.height(DensityUtil.getScreenHeight()).setGid(gid).setEndTime(endTime)
				.setUsers(user).build();
		dialog.show(activity);
		return dialog;
	}

	public static MatchLoadingDialog showMatchLoadingDialog(
			FragmentActivity activity,
			MatchLoadingDialog.LoadingDialogListener listener) {

		// Blocks outside-touch cancel and wires the listener; the dialog is returned so the caller
		// can reach it later.
		MatchLoadingDialog dialog = new MatchLoadingDialog.Builder()
				.setCanceledOnTouchOutside(false).setCallback(listener).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static void showGameProgressDialog(final FragmentActivity activity,
			List<String> items) {
		// Sized to 80% of each screen dimension and truncated by the int cast, e.g. width 1080
		// gives 864 and height 1920 gives 1536.
		new GameProgressDialog.Builder().setCanceledOnTouchOutside(false)
				.setItems(items).setWidth((int) (DensityUtil.getScreenWidth() * 0.8))
				.setHeight((int) (DensityUtil.getScreenHeight() * 0.8)).build()
				.showDialog(activity);
	}

	public static void showGameNotesDialog(final FragmentActivity activity) {
		// Same 80% sizing as the progress dialog, but no content is passed in.
		new GameNotesDialog.Builder().setCanceledOnTouchOutside(false)
				.setWidth((int) (DensityUtil.getScreenWidth() * 0.8))
				.setHeight((int) (DensityUtil.getScreenHeight() * 0.8)).build()
				.showDialog(activity);
	}

	public static void showFlatTicketDialog(final FragmentActivity activity,
			List<PlayerInfo> items) {
		// Cannot be cancelled; shown for 3 seconds.
		new FlatTicketDialog.Builder().setCancelable(false).setTickets(items)
				.setWidth((int) (DensityUtil.getScreenWidth() * 0.8))
				.setHeight((int) (DensityUtil.getScreenHeight() * 0.8)).setShowDuration(3)
				.build().showDialog(activity);
	}

	public static LoadingDialog showLoadingDialog(FragmentActivity activity) {
		// A square that passes 110 through DensityUtil.dip2px for both sides, with a show duration
		// of 10.
		LoadingDialog dialog = new LoadingDialog.Builder()
				.setCanceledOnTouchOutside(false).setShowDuration(10)
				.setWidth(DensityUtil.dip2px(110))
				.setHeight(DensityUtil.dip2px(110)).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static WebDialog showWebDialog(FragmentActivity activity, String url) {
		// Only the URL is set; every other option keeps the WebDialog.Builder default.
		WebDialog dialog = new WebDialog.Builder().setUrl(url).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static void showAddFriendDialog(final FragmentActivity activity,
			UserInfo info, AddFriendDialog.OnAddFriendListener listener) {
		// Uses the same 80% screen sizing; the user info and listener go straight to the dialog.
		new AddFriendDialog.Builder().setCanceledOnTouchOutside(false)
				.setUserInfo(info).setListener(listener)
				.setWidth((int) (DensityUtil.getScreenWidth() * 0.8))
				.setHeight((int) (DensityUtil.getScreenHeight() * 0.8)).build().show(activity);
	}

	public static QuitConfirmDialog showQuitConfirmDialog(
			FragmentActivity activity,
			QuitConfirmDialog.QuitDialogListener callback) {
		// Outside touches do not close it; the callback is handed to the dialog and the dialog is
		// returned.
		QuitConfirmDialog dialog = new QuitConfirmDialog.Builder()
				.setCanceledOnTouchOutside(false).setCallback(callback)
				.build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static CloseEyeDialog showCloseEyeDialog(FragmentActivity activity,
			int time) {
		// The caller chooses the show duration through time, unlike most fixed-duration helpers
		// here.
		CloseEyeDialog dialog = new CloseEyeDialog.Builder()
				.setCanceledOnTouchOutside(false).setShowDuration(time).build();
		dialog.show(activity);
		return dialog;
	}

	public static ShareDialog showShareDialog(FragmentActivity activity,
			ShareDialog.ShareEventListener callback) {

		// Delegates with false as the flag, so setShowMyFriends receives false.
		return showShareDialogWithCancel(activity,false,callback);
	}

	public static ShareDialog showShareDialogWithCancel(FragmentActivity activity,boolean isSheNeedCancel,
														 ShareDialog.ShareEventListener callback) {

		// The boolean parameter feeds setShowMyFriends, not cancellation; an outside touch always
		// cancels this dialog.
		ShareDialog dialog = new ShareDialog.Builder()
				.setCanceledOnTouchOutside(true).setCallback(callback)
				.setShowMyFriends(isSheNeedCancel).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static EnterRoomDialog showEnterRoomDialog(FragmentActivity activity,
									  EnterRoomDialog.OnEnterRoomListener listener) {
		// Only the listener is set, so cancel behaviour keeps the Builder default.
		EnterRoomDialog dialog = new EnterRoomDialog.Builder().setListener(listener).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static CreateRoomDialog showCreateRoomDialog(FragmentActivity activity,
			CreateRoomDialog.OnCreateRoomListener listener) {
		// Explicitly cancelable, unlike the game-phase dialogs above.
		CreateRoomDialog dialog = new CreateRoomDialog.Builder()
				.setCancelable(true).setListener(listener).build();
		dialog.showDialog(activity);
		return dialog;
	}

	public static BeInvitedDialog showBeInvitedDialog(FragmentActivity activity,
			String someOneAvatarUrl, String gameType,
			BeInvitedDialog.BeInvitedListener listener) {
		// someOneAvatarUrl goes to setSomeOneText and gameType goes to setGameTypeText; outside
		// touches close the dialog.
		BeInvitedDialog dialog = new BeInvitedDialog.Builder()
				.setCanceledOnTouchOutside(true).setListener(listener)
				.setSomeOneText(someOneAvatarUrl).setGameTypeText(gameType)
				.build();
		dialog.show(activity);
		return dialog;
	}
}
