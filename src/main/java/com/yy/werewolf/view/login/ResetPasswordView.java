/*
 * Single no-argument callback for a successful password reset.
 */
package com.yy.werewolf.view.login;

import com.yy.werewolf.view.BaseView;

public interface ResetPasswordView extends BaseView {
    void onResetPasswordSuc();

}
