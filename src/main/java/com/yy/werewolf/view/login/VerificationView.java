/*
 * Callbacks for a verification-code request that succeeded and for its countdown step.
 */
package com.yy.werewolf.view.login;

import com.yy.werewolf.view.BaseView;

public interface VerificationView extends BaseView {
    void onRequestVerificationCodeSuc();
    void onRequestCountDown();
}
