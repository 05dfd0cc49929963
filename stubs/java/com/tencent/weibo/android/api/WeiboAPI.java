package com.tencent.weibo.android.api;

import android.content.Context;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.network.HttpCallback;

import java.io.File;

/** Stand-in for Tencent Weibo's SDK: posting text, or text with a picture by URL or file. */
public class WeiboAPI {
    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
                         int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> cls, int resultType) {
        // No HTTP request is sent, unlike the SDK; location, flags, format, cls and resultType are
        // ignored.
        TencentWeiboService.answer(account, hasText(content), TencentWeiboService.post(), callback);
    }

    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
                          String picUrl, int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> cls,
                          int resultType) {
        TencentWeiboService.answer(account, hasText(content) && hasText(picUrl), TencentWeiboService.post(), callback);
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
                       String picPath, int syncFlag, int compatibleFlag, HttpCallback callback, Class<?> cls,
                       int resultType) {
        // Only checks that the file exists; the SDK uploads it.
        TencentWeiboService.answer(account, hasText(content) && picPath != null && new File(picPath).exists(),
                TencentWeiboService.post(), callback);
    }

    private static boolean hasText(String s) {
        return s != null && s.length() > 0;
    }
}
