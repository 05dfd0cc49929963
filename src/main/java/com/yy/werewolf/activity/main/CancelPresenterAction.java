/*
 * Stateless singleton consumer that casts whatever it receives to MatchGamePresenter and
 * unregisters its push callback; MainGameFragment passes it its match presenter when the game page
 * is hidden.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.presenter.game.MatchGamePresenter;
import com.yy.werewolf.util.rx.Optional;

final class CancelPresenterAction implements Optional.Consumer {

	private static final CancelPresenterAction INSTANCE = new CancelPresenterAction();

	private CancelPresenterAction() {
	}

	public static Optional.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void apply(Object presenter) {
		((MatchGamePresenter)presenter).unregisterPushCallback();
	}
}
