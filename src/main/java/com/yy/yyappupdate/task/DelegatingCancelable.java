package com.yy.yyappupdate.task;

import com.yy.yyappupdate.Cancelable;

/**
 * A Cancelable handed out before the work exists; cancel goes to the delegate set later.
 */
public class DelegatingCancelable implements Cancelable {
    private volatile Cancelable delegate;

    public void setDelegate(Cancelable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        Cancelable target = delegate;
        if (target != null) {
            target.cancel();
        }
    }
}
