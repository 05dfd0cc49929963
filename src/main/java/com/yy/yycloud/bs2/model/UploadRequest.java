/*
 * Describes an upload as either a file or a stream with its content length, with an optional part
 * size, progress listener and per-request token provider. The bucket and name setters delegate to
 * BaseRequest, so withFileName sets the object key and not a local file. withTokenProvider goes
 * through setClientConfig, which makes the provider both the client config and the credentials.
 */
package com.yy.yycloud.bs2.model;

import com.yy.yycloud.bs2.client.ClientConfig;
import com.yy.yycloud.bs2.event.TransferProgressListener;

import java.io.File;
import java.io.InputStream;

/**
 * An upload for TransferManager: a file, or a stream with its size, under bucket/key.
 */
public class UploadRequest extends BaseRequest<UploadRequest> {
    private InputStream inputStream;
    private File file;
    private Long size;
    private Long partSize;
    private boolean forceMultiPart;
    private TransferProgressListener progressListener;

    public UploadRequest withBucketName(String bucketName) {
        return setBucketName(bucketName);
    }

    public UploadRequest withFileName(String fileName) {
        return setKeyName(fileName);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public UploadRequest withInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public File getFile() {
        return file;
    }

    public UploadRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public Long getSize() {
        return size;
    }

    /**
     * The length is stored boxed, so getSize returns null until this is called.
     */
    public UploadRequest withContentLength(long size) {
        this.size = size;
        return this;
    }

    public Long getPartSize() {
        return partSize;
    }

    /**
     * Also boxed, so getPartSize returns null until a part size is set.
     */
    public UploadRequest setPartSize(long partSize) {
        this.partSize = partSize;
        return this;
    }

    public boolean isForceMultiPart() {
        return forceMultiPart;
    }

    /** The session token of this upload comes from the provider. */
    public UploadRequest withTokenProvider(ClientConfig provider) {
        // Because this calls setClientConfig, any token source set earlier with withConfig is
        // replaced by the provider.
        return setClientConfig(provider);
    }

    public TransferProgressListener getProgressListener() {
        return progressListener;
    }

    public UploadRequest setProgressListener(TransferProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public UploadRequest withProgressListener(TransferProgressListener progressListener) {
        // Alias that returns the same request, so both setter names can be chained.
        return setProgressListener(progressListener);
    }
}
