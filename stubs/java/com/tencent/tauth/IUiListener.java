package com.tencent.tauth;

/** Stand-in for QQ's SDK (no registry serves it): the answer of a QQ sign-in or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
