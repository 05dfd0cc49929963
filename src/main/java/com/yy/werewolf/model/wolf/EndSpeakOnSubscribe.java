/*
 * Delays an EndSpeakRequest until subscription. create captures the model and request, and call
 * hands both, plus the subscriber, to sendEndSpeak.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.EndSpeakRequest;

import rx.Observable;
import rx.Subscriber;

final class EndSpeakOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final EndSpeakRequest request;
	private EndSpeakOnSubscribe(WolfModel model, EndSpeakRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, EndSpeakRequest request) { 
		return new EndSpeakOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The cast fails at runtime if anything other than a Subscriber is passed in.
		model.sendEndSpeak(request, (Subscriber) o);
	}
}
