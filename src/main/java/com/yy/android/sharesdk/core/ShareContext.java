package com.yy.android.sharesdk.core;

import android.content.Context;

import com.yy.android.sharesdk.model.ErrorEntry;

/**
 * What a controller needs from its environment: the context and the token store.
 */
public interface ShareContext {
    void saveToken(AccessToken token, int partnerId);

    AccessToken obtainToken(int partnerId);

    boolean clearToken(int partnerId);

    Context getContext();

    void addErrorEntry(ErrorEntry entry);
}
