/*
 * Adds onCheckSuc, delivering a PortraitInfo alongside BaseCallback's success and failure hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.PortraitInfo;

public interface CheckCallback extends BaseCallback {

    void onCheckSuc(PortraitInfo portraitInfo);
}
