/*
 * Defers a sheriff vote until subscription; the voted uid and game id were set by
 * WolfModel.voteSheriff, and call passes that unchanged request with the subscriber to
 * sendVoteSheriff each time it runs.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.VoteSheriffTargetRequest;

import rx.Observable;
import rx.Subscriber;

final class VoteSheriffOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final VoteSheriffTargetRequest request;

    private VoteSheriffOnSubscribe(WolfModel model, VoteSheriffTargetRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, VoteSheriffTargetRequest request) {
        return new VoteSheriffOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendVoteSheriff(request, (Subscriber) subscriber);
    }
}
