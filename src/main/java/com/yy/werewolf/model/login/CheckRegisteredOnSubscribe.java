/*
 * Defers the account-state query. Each subscription to an observable built from this hook runs the
 * model's check for the stored phone, and the check reports to that subscriber.
 */
package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see com.yy.werewolf.model.login.RegisterModel#checkPhoneNumberRegistered(String)
 */
final class CheckRegisteredOnSubscribe implements Observable.OnSubscribe{
    private final RegisterModel model;
    private final String phone;

    private CheckRegisteredOnSubscribe(RegisterModel model, String phone) {
        this.model = model;
        this.phone = phone;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone) {
        return new CheckRegisteredOnSubscribe(model, phone);
    }

    @Override
    public void call(Object subscriber) {
        // Because the interface is used as a raw type, the subscriber arrives as Object and needs
        // this unchecked cast.
        model.doCheckPhoneNumberRegistered(phone, ((Subscriber<? super com.yy.android.independentlogin.entity.BaseResult>)subscriber));
    }
}
