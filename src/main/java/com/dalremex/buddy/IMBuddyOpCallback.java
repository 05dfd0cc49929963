package com.dalremex.buddy;

import com.im.listener.IMCallBack;

/**
 * buddy operation callback
 */
public interface IMBuddyOpCallback extends IMCallBack {

    /**
     * buddy operation callback
     * @param account:is buddy id
     * @param result: is the op result
     * */
    public void onBuddyOperationCallBack (String account, int result);
}
