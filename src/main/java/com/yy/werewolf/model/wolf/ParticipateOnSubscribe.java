/*
 * Delays the sheriff participation request until subscription, then forwards the stored request
 * and the subscriber to WolfModel.sendParticipate, which wraps that same subscriber in a
 * SubscriberCallback.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.VoteSheriffRequest;

import rx.Observable;
import rx.Subscriber;

final class ParticipateOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final VoteSheriffRequest request;

    private ParticipateOnSubscribe(WolfModel model, VoteSheriffRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, VoteSheriffRequest request) {
        return new ParticipateOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendParticipate(request, (Subscriber) subscriber);
    }
}
