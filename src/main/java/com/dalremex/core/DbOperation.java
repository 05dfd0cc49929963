/*
 * Mutable request record passed from caller to worker to reply handler, with result filled by the
 * worker.
 */
package com.dalremex.core;

import android.os.Handler;

import com.dalremex.base.AbstractImModule.OperateCallback;

public class DbOperation {
    public int what;
    public Object data;
    public Object result;
    public Handler replyHandler;
    public PostOperateListener callback;
    public OperateCallback caller;
}
