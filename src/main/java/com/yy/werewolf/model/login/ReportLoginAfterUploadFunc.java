/*
 * Raw Func1 that lets fillBaseInfo's map step call LoginModel.reportLoginAfterUpload. The item
 * must be a UserInfo or the cast throws ClassCastException, and the user comes back unchanged.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

final class ReportLoginAfterUploadFunc implements Func1{
    private final LoginModel model;

    private ReportLoginAfterUploadFunc(LoginModel model) {
        this.model = model;
    }

    public static Func1 create(LoginModel model) {
        return new ReportLoginAfterUploadFunc(model);
    }

    /**
     * Maps a UserInfo through reportLoginAfterUpload, whose result replaces the item downstream.
     */
    @Override
    public Object call(Object o) {
        return model.reportLoginAfterUpload((UserInfo)o);
    }
}
