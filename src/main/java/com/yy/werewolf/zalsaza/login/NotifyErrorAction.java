/*
 * Turns a fixed error message into an Optional consumer. Applying it to a login callback passes
 * the message and the callback to YYSignalHandler.notifyLoginFailed, which does the reporting.
 */
package com.yy.werewolf.zalsaza.login;

import com.yy.werewolf.util.rx.Optional;

/**
 * 发生错误时通知监听者
 */
final class NotifyErrorAction implements Optional.Consumer<YYSignalHandler.SignalLoginCallback> {

    private final String message;

    private NotifyErrorAction(String message) {
        this.message = message;
    }

    public static Optional.Consumer<YYSignalHandler.SignalLoginCallback> create(String message) {
        return new NotifyErrorAction(message);
    }

    @Override
    public void apply(YYSignalHandler.SignalLoginCallback signalLoginCallback) {
        YYSignalHandler.notifyLoginFailed(message, signalLoginCallback);
    }
}
