/*
 * Receives a failed install's type, one of the two constants, together with its error.
 */
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.data.InstallError;

public interface ApkInstallCallback {
    int NO_APK = 1;
    int START_FAILED = 2;

    void onInstallFailed(int type, InstallError error);
}
