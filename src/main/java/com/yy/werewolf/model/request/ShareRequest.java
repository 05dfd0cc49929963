/*
 * Holds a share request in which uid is taken from LoginInfo when the object is built, and lid and
 * sharePlatformType are assigned by the caller afterwards. The class is static, so it needs no
 * ShareRequest instance.
 */
package com.yy.werewolf.model.request;

import com.yy.android.independentlogin.LoginInfo;

public class ShareRequest {

    public static class SharePlatformRequest {
        public long uid = LoginInfo.getInstance().getUid();
        public String lid;
        public int sharePlatformType;

        @Override
        public String toString() {
            return "Share3pRequest{" +
                    "uid=" + uid +
                    ", lid='" + lid + '\'' +
                    ", sharePlatformType=" + sharePlatformType +
                    '}';
        }
    }
}
