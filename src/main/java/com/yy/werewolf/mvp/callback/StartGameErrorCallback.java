/*
 * Answers a failed signal login by passing its message string to showStartGameError on the
 * presenter fixed at creation.
 */
package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.zalsaza.login.YYSignalHandler;

final class StartGameErrorCallback implements YYSignalHandler.SignalLoginCallback {
    private final WereWolfPresenter presenter;

    /**
     * Private, so create is the only way to build one.
     */
    private StartGameErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static YYSignalHandler.SignalLoginCallback create(WereWolfPresenter presenter) {
        return new StartGameErrorCallback(presenter);
    }

    @Override
    public void onSignalLoginFailed(String str) {
        // The failure text reaches the presenter unchanged.
        this.presenter.showStartGameError(str);
    }
}
