/*
 * Adds onSnsRefreshSuc, delivering a DefaultSnsLoginResult alongside BaseCallback's success and
 * failure hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.DefaultSnsLoginResult;

public interface SnsRefreshCallback extends BaseCallback {

    void onSnsRefreshSuc(DefaultSnsLoginResult result);
}
