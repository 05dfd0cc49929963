/*
 * Adds onRegisterSuc, delivering a KeyValueResult alongside BaseCallback's success and failure
 * hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.KeyValueResult;

public interface RegisterCallback extends BaseCallback {

    void onRegisterSuc(KeyValueResult result);
}
