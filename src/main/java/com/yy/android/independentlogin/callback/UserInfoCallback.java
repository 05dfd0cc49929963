/*
 * Adds onUserInfoAck, delivering a ProfileResult alongside BaseCallback's success and failure
 * hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.ProfileResult;

public interface UserInfoCallback extends BaseCallback {

    void onUserInfoAck(ProfileResult result);
}
