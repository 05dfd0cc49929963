/*
 * Reports why a login step failed, as an unchecked exception. It carries a LoginFailedType plus
 * either a numeric error code and message or the UserInfo involved. getErrorCode returns 0
 * whenever a constructor without a code was used. getUserInfo returns null unless the UserInfo
 * constructor or setUserInfo supplied a user.
 */
package com.yy.werewolf.exception;

import com.yy.werewolf.entity.user.UserInfo;

public class LoginException extends RuntimeException {
    private LoginFailedType mFailedType;
    private int mErrorCode;
    private UserInfo userInfo;

    /**
     * Leaves mErrorCode at 0 and userInfo at null.
     */
    public LoginException(LoginFailedType type, String errorMsg) {
        super(errorMsg);
        mFailedType = type;
    }

    public LoginException(LoginFailedType type, int errorCode, String errorMsg) {
        super(errorMsg);
        mFailedType = type;
        mErrorCode = errorCode;
    }

    /**
     * getMessage then returns an empty string, not null.
     */
    public LoginException(LoginFailedType type, UserInfo userInfo) {
        super("");
        mFailedType = type;
        this.userInfo = userInfo;
    }

    /**
     * Each constructor stores the type exactly as the caller passes it, and nothing here maps
     * error codes to these values.
     */
    public enum LoginFailedType {
        NET_WORK_NOT_AVAILABLE,                 // 网络不可用
        PHONE_SDK_LOGIN_FAILED,                 // 手机号码登录失败
        BASE_INFO_NOT_FILLED,                   // 用户未填充基本资料
        OLD_VERSION_USER_BASE_INFO_NOT_FILLED,  // 老版本用户未填充基本资料
        CHECK_HAS_FILL_BASE_INFO_FAILED,        // 检查是否填充基本资料失败
        LOGIN_REPORT_FAILED,                    // 登录上报失败
        USER_BAND,                              // 用户被封
        THIRD_PARTY_PHONE_NOT_BOUNDED,          // 第三方手机号未被绑定
        FORCE_LOGOUT,                          // 强制登出
        DOWNLOAD_AVATAR_FAILED,                 // 下载头像失败
        UPLOAD_AVATAR_FAILED,                   // 上传头像失败
        UPLOAD_USER_INFO_FAILED,                // 上传用户信息失败
        GET_SNS_USER_INFO_FAILED,               // 获取第三方用户基本信息失败
        UPLOAD_CONTACT_FAILED,                  // 上传联系人信息失败
        KICK_USER,                              // 用户被踢
        UNKNOWN,
    }

    public LoginFailedType getFailedType() {
        return mFailedType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Does not print userInfo, so a failure built only from a user shows "errorMsg=" with nothing
     * after it.
     */
    @Override
    public String toString() {
        return "LoginException{" +
                "mFailedType=" + mFailedType +
                ", mErrorCode=" + mErrorCode +
                ", errorMsg=" + getMessage() +
                "}";
    }
}
