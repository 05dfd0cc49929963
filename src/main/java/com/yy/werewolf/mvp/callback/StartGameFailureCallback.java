/*
 * Answers a failed signal login by handing its message string to showStartGameFailure on the
 * presenter given to create.
 */
package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.zalsaza.login.YYSignalHandler;

final class StartGameFailureCallback implements YYSignalHandler.SignalLoginCallback {
    private final WereWolfPresenter presenter;

    /**
     * Private, so the static create is the only way to build one.
     */
    private StartGameFailureCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static YYSignalHandler.SignalLoginCallback create(WereWolfPresenter presenter) {
        return new StartGameFailureCallback(presenter);
    }

    @Override
    public void onSignalLoginFailed(String str) {
        // The failure text reaches the presenter unchanged.
        this.presenter.showStartGameFailure(str);
    }
}
