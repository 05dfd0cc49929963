/*
 * Login callbacks: one for success, and one for when base info must be filled in.
 */
package com.yy.werewolf.view.login;

import com.yy.werewolf.view.BaseView;

public interface LoginView extends BaseView {
    void onLoginSuccess();

    void onFillBaseInfo();
}
