/*
 * Wraps a ListGameProcessRequest for lazy sending. create keeps the model and request, and each
 * call forwards them together with the subscriber to sendListGameProcess.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.ListGameProcessRequest;

import rx.Observable;
import rx.Subscriber;

final class ListGameProcessOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final ListGameProcessRequest request;
	private ListGameProcessOnSubscribe(WolfModel model, ListGameProcessRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, ListGameProcessRequest request) { 
		return new ListGameProcessOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// Nothing reaches the model before subscription triggers this call.
		model.sendListGameProcess(request, (Subscriber) o);
	}
}
