/*
 * Success action for an avatar upload. It casts the emitted result to String and passes it, with
 * the stored UserInfo and Subscriber, to the static onAvatarUploadDone of AvatarUploadSubscriber,
 * so it needs no model instance.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.Subscriber;
import rx.functions.Action1;

final class UserInfoSubscribeAction implements Action1{
    private final UserInfo info;
    private final Subscriber subscriber;

    private UserInfoSubscribeAction(UserInfo info, Subscriber subscriber) {
        this.info = info;
        this.subscriber = subscriber;
    }

    public static Action1 create(UserInfo info, Subscriber subscriber) {
        return new UserInfoSubscribeAction(info, subscriber);
    }

    @Override
    public void call(Object result) {
        LoginModel.AvatarUploadSubscriber.onAvatarUploadDone(info, subscriber, (String)result);
    }
}
