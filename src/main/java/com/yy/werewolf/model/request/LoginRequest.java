/*
 * Request holders for login calls: UidPairLoginRequest fills itself from the logged-in uid at
 * construction, and ReportLoginRequest carries device and connection details.
 */
package com.yy.werewolf.model.request;

import com.yy.android.independentlogin.LoginInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoginRequest {

    class UidPairLoginRequest {
        public long uid;
        public long otherUid;

        /**
         * Both fields start as the same logged-in uid, so otherUid equals uid until the caller
         * overwrites it.
         */
        public UidPairLoginRequest() {
            uid = LoginInfo.getInstance().getUid();
            otherUid = uid;
        }
    }

    class ReportLoginRequest {

        public long uid;
        public String deviceId;
        public int osType;
        public String connId;
        public int connType;
        public String notifyId;
        public int notifyType;

        /**
         * SOURCE retention drops this empty annotation at compile time, so it checks nothing at
         * run time; osType is still any int.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface OsType {
        }

        public static final int ANDROID = 0;
        public static final int IOS = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface PushType {
        }

        /**
         * These push constants run from 0 to 2 in a different order than declared, with MI_PUSH
         * being 0.
         */
        public static final int APNS = 1;
        public static final int MI_PUSH = 0;
        public static final int MISAKA = 2;
    }
}
