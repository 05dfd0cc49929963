/*
 * Holds the stream and the optional size of a single-request upload; the size is boxed so null
 * means it was never given, and this class only keeps the stream without reading or closing it.
 */
package com.yy.yycloud.bs2.model;

import java.io.InputStream;

/** Uploads a whole object in one request. */
public class UploadOnceRequest extends BaseRequest<UploadOnceRequest> {
    private InputStream input;
    private Long size;

    public UploadOnceRequest withInputStream(InputStream input) {
        this.input = input;
        return this;
    }

    public InputStream getInput() {
        return input;
    }

    public UploadOnceRequest withSize(long size) {
        this.size = size;
        return this;
    }

    public Long getSize() {
        return size;
    }
}
