/*
 * Lists the login methods and converts between them, the UserSource enum and integer sns codes.
 * Only WECHAT and QQ convert in every direction. Each conversion falls back to UNKNOWN, 0 or
 * UserSource.UNKONWN for any other case.
 */
package com.yy.werewolf.entity.login;

import android.support.annotation.NonNull;

import com.yy.werewolf.entity.account.UserSource;

public enum LoginType {
    UNKNOWN,    // 未知
    WECHAT,     // 微信
    QQ,         // QQ
    YY,         // YY
    AUTO_LOGIN, // 自动登录
    PHONE,      // 手机
    ANONYMOUS,
    ;

    @NonNull
    public static LoginType userResourceToLoginType(UserSource userSource) {
        // A PHONE source returns UNKNOWN, so toUserSource of PHONE does not round-trip through
        // here. A null userSource throws NullPointerException, because a switch on a null enum
        // does.
        switch (userSource) {
            case WECHAT:
                return WECHAT;
            case QQ:
                return QQ;
        }
        return UNKNOWN;
    }

    /**
     * 转换为 sns 需要的类型
     */
    public int toSnsType() {
        // toSnsType and valueOfSnsType are inverses only for WECHAT (5) and QQ (6). For example,
        // PHONE gives 0, and 0 reads back as UNKNOWN.
        switch (this) {
            case WECHAT:
                return 5;
            case QQ:
                return 6;
        }
        return 0;
    }


    @NonNull
    public static LoginType valueOfSnsType(int type) {
        switch (type) {
            case 5:
                return WECHAT;
            case 6:
                return QQ;
        }
        return UNKNOWN;
    }

    @NonNull
    public UserSource toUserSource() {
        switch (this) {
            case WECHAT:
                return UserSource.WECHAT;
            case PHONE:
                return UserSource.PHONE;
            case QQ:
                return UserSource.QQ;
        }
        return UserSource.UNKONWN;
    }
}
