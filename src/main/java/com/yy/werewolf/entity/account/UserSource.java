/*
 * Account origins with one-byte codes, and a lookup from an int code back to a constant.
 */
package com.yy.werewolf.entity.account;

import android.support.annotation.NonNull;

public enum  UserSource {
    NONE(-1),
    PHONE(1),
    WECHAT(2),
    QQ(3),
    UNKONWN(255);

    byte value;

    UserSource(int value) {
        if(value < -1 || value >= 256) {
            throw new IllegalArgumentException("Invalid value: " + value);
        }
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }

    @NonNull
    public static UserSource valueOf(int src) {
        for(UserSource source : UserSource.values()) {
            if(source.getValue() == src) {
                return source;
            }
        }
        return UNKONWN;
    }
}
