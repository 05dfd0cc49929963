/*
 * Wraps a DuiTaRequest so that WolfModel sends it only when subscribed. create stores the model
 * and request, and call forwards them with the subscriber to sendDuiTa.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.DuiTaRequest;

import rx.Observable;
import rx.Subscriber;

final class DuiTaOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final DuiTaRequest request;
	private DuiTaOnSubscribe(WolfModel model, DuiTaRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, DuiTaRequest request) { 
		return new DuiTaOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// Each invocation of call sends the same request again.
		model.sendDuiTa(request, (Subscriber) o);
	}
}
