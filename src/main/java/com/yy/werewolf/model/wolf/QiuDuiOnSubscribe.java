/*
 * Holds a QiuDuiRequest and the model. When subscribed, call forwards both and the subscriber to
 * sendQiuDui, so the send waits for subscription.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.QiuDuiRequest;

import rx.Observable;
import rx.Subscriber;

final class QiuDuiOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final QiuDuiRequest request;
	private QiuDuiOnSubscribe(WolfModel model, QiuDuiRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, QiuDuiRequest request) { 
		return new QiuDuiOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// Every subscription repeats this send with the same request.
		model.sendQiuDui(request, (Subscriber) o);
	}
}
