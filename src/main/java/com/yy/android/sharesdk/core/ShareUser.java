package com.yy.android.sharesdk.core;

/**
 * The user a platform reports after authorize.
 */
public interface ShareUser {
    String getName();

    String getNick();

    String getPortraitUrl();

    int getGender();

    String getSnsId();
}
