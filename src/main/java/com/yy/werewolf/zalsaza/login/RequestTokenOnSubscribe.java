package com.yy.werewolf.zalsaza.login;

import rx.Observable;
import rx.Subscriber;

/**
 * 请求登录Token
 */
final class RequestTokenOnSubscribe implements Observable.OnSubscribe<YYSignalHandler.GenTokenResponse> {

    private final YYSignalHandler handler;

    private RequestTokenOnSubscribe(YYSignalHandler handler) {
        this.handler = handler;
    }

    public static Observable.OnSubscribe<YYSignalHandler.GenTokenResponse> create(YYSignalHandler handler) {
        return new RequestTokenOnSubscribe(handler);
    }

    /**
     * Runs on each subscription, so every subscriber gets its own onRequestToken call with itself
     * as argument.
     */
    @Override
    public void call(Subscriber<? super YYSignalHandler.GenTokenResponse> subscriber) {
        handler.onRequestToken(subscriber);
    }
}
