package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.zalsaza.login.YYSignalHandler;

/**
 * Reports a failed signal login through showStartGameFailure, passing the failure message string
 * through unchanged.
 */
final class LoginFailedCallback1 implements YYSignalHandler.SignalLoginCallback {
    private final WereWolfPresenter presenter;

    private LoginFailedCallback1(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static YYSignalHandler.SignalLoginCallback create(WereWolfPresenter presenter) {
        return new LoginFailedCallback1(presenter);
    }

    @Override
    public void onSignalLoginFailed(String str) {
        this.presenter.showStartGameFailure(str);
    }
}
