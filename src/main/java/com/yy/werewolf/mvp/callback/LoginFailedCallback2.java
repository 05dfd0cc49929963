package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.zalsaza.login.YYSignalHandler;

/**
 * Reports a failed signal login through showStartGameError, passing the failure message string
 * through unchanged.
 */
final class LoginFailedCallback2 implements YYSignalHandler.SignalLoginCallback {
    private final WereWolfPresenter presenter;

    private LoginFailedCallback2(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static YYSignalHandler.SignalLoginCallback create(WereWolfPresenter presenter) {
        return new LoginFailedCallback2(presenter);
    }

    @Override
    public void onSignalLoginFailed(String str) {
        this.presenter.showStartGameError(str);
    }
}
