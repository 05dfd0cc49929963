/*
 * Wraps a checkpoint that is given at construction and fixed for the request's life, plus an
 * optional progress listener, while bucket, key, retry and credential settings come from
 * BaseRequest.
 */
package com.yy.yycloud.bs2.model;

import com.yy.yycloud.bs2.event.TransferProgressListener;
import com.yy.yycloud.bs2.transfer.PersistableUpload;

/**
 * Resumes an upload from the checkpoint a cancelled or failed one left.
 */
public class PersistedUploadRequest extends BaseRequest<PersistedUploadRequest> {
    private final PersistableUpload persistableUpload;
    private TransferProgressListener progressListener;

    /**
     * The checkpoint is stored as given and can't be replaced afterwards, since the field is final
     * and has no setter.
     */
    public PersistedUploadRequest(PersistableUpload persistableUpload) {
        this.persistableUpload = persistableUpload;
    }

    public PersistableUpload getPersistableUpload() {
        return persistableUpload;
    }

    public TransferProgressListener getProgressListener() {
        return progressListener;
    }

    public PersistedUploadRequest withProgressListener(TransferProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }
}
