package com.tencent.weibo.android.api;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

/** Stand-in for Tencent Weibo's SDK: user info of the signed-in account. */
public class UserAPI {
    private final AccountModel account;

    public UserAPI(AccountModel account) {
        this.account = account;
    }

    public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> cls, int resultType) {
        // Makes no HTTP request, unlike the SDK; format, cls and resultType are ignored.
        TencentWeiboService.answer(account, true, TencentWeiboService.user(account), callback);
    }
}
