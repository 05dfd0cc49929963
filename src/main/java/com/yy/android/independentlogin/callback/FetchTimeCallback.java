/*
 * Adds onFetchServerTimeSuccess, delivering server time as a string, alongside BaseCallback's
 * hooks.
 */
package com.yy.android.independentlogin.callback;

public interface FetchTimeCallback extends BaseCallback {

    void onFetchServerTimeSuccess(String time);
}
