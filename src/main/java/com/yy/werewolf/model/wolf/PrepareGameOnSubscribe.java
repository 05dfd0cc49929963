/*
 * Defers a FetchRoleSimpleRequest until subscription. create binds it to the model, and call
 * passes the request and subscriber to sendPrepareGame.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.FetchRoleSimpleRequest;

import rx.Observable;
import rx.Subscriber;

final class PrepareGameOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final FetchRoleSimpleRequest request;
	private PrepareGameOnSubscribe(WolfModel model, FetchRoleSimpleRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, FetchRoleSimpleRequest request) { 
		return new PrepareGameOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The request type here is FetchRoleSimpleRequest, while the model method called is
		// sendPrepareGame.
		model.sendPrepareGame(request, (Subscriber) o);
	}
}
