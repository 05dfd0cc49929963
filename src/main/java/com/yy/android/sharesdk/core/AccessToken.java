package com.yy.android.sharesdk.core;

/**
 * A platform's token as the share SDK keeps it: zipped into one string for the token store and
 * rebuilt from it.
 */
public interface AccessToken {
    String zipInfo();

    boolean unzipInfo(String info);

    boolean isTokenValid();

    String getAccess();

    String getSnsUid();

    String getCode();
}
