/*
 * Single callback after registration, receiving the mobile number and password used.
 */
package com.yy.werewolf.view.login;

import com.yy.werewolf.view.BaseView;

public interface RegisterView extends BaseView {
    void onRegisterSuc(String mobile, String passowrd);
}
