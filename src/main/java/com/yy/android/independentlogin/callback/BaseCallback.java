/*
 * Base result contract: onSuc delivers a BaseResult, onFail an integer code and message.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.BaseResult;

public interface BaseCallback {

    void onSuc(BaseResult baseResult);

    void onFail(int code, String error);
}
