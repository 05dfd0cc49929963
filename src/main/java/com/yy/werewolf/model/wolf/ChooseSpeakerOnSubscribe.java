/*
 * Holds a sheriff direction request built by WolfModel.chooseSpeaker and sends it only when
 * subscribed; every subscription calls sendChooseSpeaker again with the same request object, so
 * each one issues its own request.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.SheriffDirectionRequest;

import rx.Observable;
import rx.Subscriber;

final class ChooseSpeakerOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final SheriffDirectionRequest request;

    private ChooseSpeakerOnSubscribe(WolfModel model, SheriffDirectionRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, SheriffDirectionRequest request) {
        return new ChooseSpeakerOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendChooseSpeaker(request, (Subscriber) subscriber);
    }
}
