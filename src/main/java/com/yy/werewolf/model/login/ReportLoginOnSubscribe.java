/*
 * Deferred hook for reporting a login. Each subscription passes the stored request and timeout,
 * together with the subscriber, to the model's report call, and the subscriber receives Long
 * items.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.model.request.LoginRequest;

import rx.Observable;
import rx.Subscriber;

final class ReportLoginOnSubscribe implements Observable.OnSubscribe{
    private final LoginModel model;
    private final LoginRequest.ReportLoginRequest request;
    /**
     * Passed through unchanged to reportLoginToServer.
     */
    private final long timeout;

    private ReportLoginOnSubscribe(LoginModel model, LoginRequest.ReportLoginRequest request, long timeout) {
        this.model = model;
        this.request = request;
        this.timeout = timeout;
    }

    public static Observable.OnSubscribe create(LoginModel model, LoginRequest.ReportLoginRequest request, long timeout) {
        return new ReportLoginOnSubscribe(model, request, timeout);
    }

    @Override
    public void call(Object subscriber) {

        model.reportLoginToServer(request, timeout, ((Subscriber<? super Long>)subscriber));
    }
}
