/*
 * Adds onGrantSuc, delivering a GrantResult alongside BaseCallback's success and failure hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.GrantResult;

public interface GrantCallback extends BaseCallback {

    void onGrantSuc(GrantResult result);
}
