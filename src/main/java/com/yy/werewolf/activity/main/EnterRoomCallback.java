/*
 * Adapts the enter-room dialog's listener to MainGameFragment: the room id the user confirms goes
 * straight to the fragment's enterRoom, which joins that room and shows a loading dialog.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.widget.dialog.EnterRoomDialog;

final class EnterRoomCallback implements EnterRoomDialog.OnEnterRoomListener {

	private final MainGameFragment fragment;

	private EnterRoomCallback(MainGameFragment fragment) {
		this.fragment = fragment;
	}

	public static EnterRoomDialog.OnEnterRoomListener of(MainGameFragment fragment) {
		return new EnterRoomCallback(fragment);
	}

	@Override
	public void onClickEnterRoom(int roomId) {
		fragment.enterRoom(roomId);
	}
}
