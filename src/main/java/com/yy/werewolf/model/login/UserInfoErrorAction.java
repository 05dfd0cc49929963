/*
 * Error action for an avatar upload. It keeps the UserInfo being saved and the downstream
 * Subscriber. When the upload fails, it passes both, with the cast Throwable, to the
 * AvatarUploadSubscriber.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.Subscriber;
import rx.functions.Action1;

final class UserInfoErrorAction implements Action1{
    private final LoginModel.AvatarUploadSubscriber model;
    private final UserInfo info;
    /**
     * A raw Subscriber, so its element type is not checked here.
     */
    private final Subscriber subscriber;

    private UserInfoErrorAction(LoginModel.AvatarUploadSubscriber model, UserInfo info, Subscriber subscriber) {
        this.model = model;
        this.info = info;
        this.subscriber = subscriber;
    }

    public static Action1 create(LoginModel.AvatarUploadSubscriber model, UserInfo info, Subscriber subscriber) {
        return new UserInfoErrorAction(model, info, subscriber);
    }

    @Override
    public void call(Object throwable) {
        model.onAvatarUploadError(info, subscriber, (Throwable)throwable);
    }
}
