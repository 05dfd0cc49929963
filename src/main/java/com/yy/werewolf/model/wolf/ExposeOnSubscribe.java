/*
 * Wraps an expose request for Observable.create: nothing is sent when the Observable is built, and
 * each subscribe passes the stored request plus the subscriber to WolfModel.sendExpose.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.ExposeRequest;

import rx.Observable;
import rx.Subscriber;

final class ExposeOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final ExposeRequest request;

    private ExposeOnSubscribe(WolfModel model, ExposeRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, ExposeRequest request) {
        return new ExposeOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        // The cast is needed because call receives the subscriber as a plain Object.
        model.sendExpose(request, (Subscriber) subscriber);
    }
}
