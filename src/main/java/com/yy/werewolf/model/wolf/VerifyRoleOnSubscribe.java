/*
 * Holds a VerifyOtherRoleRequest and the model. On subscription, call passes both and the
 * subscriber to sendVerifyRole, so nothing is sent earlier.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.VerifyOtherRoleRequest;

import rx.Observable;
import rx.Subscriber;

final class VerifyRoleOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final VerifyOtherRoleRequest request;
	private VerifyRoleOnSubscribe(WolfModel model, VerifyOtherRoleRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, VerifyOtherRoleRequest request) { 
		return new VerifyRoleOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// A non-Subscriber argument makes this cast throw ClassCastException.
		model.sendVerifyRole(request, (Subscriber) o);
	}
}
