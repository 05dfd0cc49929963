/*
 * Defers a request built from plain text: create stores the text with the model, and each call
 * passes it and the cast Subscriber to sendFetchMyRole.
 */
package com.yy.werewolf.model.wolf;

import rx.Observable;
import rx.Subscriber;

final class WolfTextSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final String text;
	private WolfTextSubscribe(WolfModel model, String text) {
		this.model = model;
		this.text = text;
	}
	public static Observable.OnSubscribe create(WolfModel model, String text) { 
		return new WolfTextSubscribe(model, text); 
	}

	@Override
	public void call(Object o) {
		model.sendFetchMyRole(text, (Subscriber) o);
	}
}
