/*
 * Adds onSnsLoginSuc, delivering an SnsLoginResult alongside BaseCallback's success and failure
 * hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.SnsLoginResult;

public interface SnsLoginCallback extends BaseCallback {

    void onSnsLoginSuc(SnsLoginResult result);
}
