package com.tencent.zone.tauth.http;

/** Stand-in for QQ's older open API SDK: the answer of an open API call. */
public interface Callback {
    void onSuccess(Object response);

    void onFail(int code, String message);

    void onCancel(int code);
}
