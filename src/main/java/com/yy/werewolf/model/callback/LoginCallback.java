package com.yy.werewolf.model.callback;

/**
 * Login events, broadcast through NotificationCenter to every observer implementing them.
 */
public interface LoginCallback {

    interface Login {
        void onLoginSuccess();

        void onLoginFailed(int userStatus, String message);

        void onBaseInfoNotFilled();
    }

    interface Logout {
        void onLogout(int code, String message);
    }

    interface SnsLogin {
        void onSnsLoginSuccess(int target);

        void onSnsLoginFailed(int target, String failReason);
    }
}
