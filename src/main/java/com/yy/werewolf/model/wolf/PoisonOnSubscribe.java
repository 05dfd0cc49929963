/*
 * Sends a PoisonRequest only when subscribed. create captures the model and request, and call
 * hands them and the subscriber to sendPoison.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.PoisonRequest;

import rx.Observable;
import rx.Subscriber;

final class PoisonOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final PoisonRequest request;
	private PoisonOnSubscribe(WolfModel model, PoisonRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, PoisonRequest request) { 
		return new PoisonOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// Passing a non-Subscriber here makes the cast throw ClassCastException.
		model.sendPoison(request, (Subscriber) o);
	}
}
