package com.yy.yycloud.bs2.model;

import com.yy.yycloud.bs2.event.TransferStateListener;

/**
 * A delete for TransferManager: bucket/key and the listener of its states.
 */
public class DeleteRequestBase extends BaseRequest<DeleteRequestBase> {
    private TransferStateListener stateListener;

    public TransferStateListener getStateListener() {
        return stateListener;
    }

    public DeleteRequestBase withStateListener(TransferStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }
}
