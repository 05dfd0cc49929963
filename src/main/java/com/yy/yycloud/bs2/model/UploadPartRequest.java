/*
 * Carries one part's upload token, part number, size cap and source stream, all null until set.
 * withPartNumber takes an int and withPartSize takes a Long, so of the two only the size can be
 * set back to null.
 */
package com.yy.yycloud.bs2.model;

import java.io.InputStream;

/** Sends the next part (up to partSize bytes of the stream) of a multipart upload. */
public class UploadPartRequest extends BaseRequest<UploadPartRequest> {
    private String uploadToken;
    private Integer partNumber;
    private Long partSize;
    private InputStream input;

    /**
     * The id given here is stored as the upload token and read back through getUploadToken.
     */
    public UploadPartRequest withUploadId(String uploadToken) {
        this.uploadToken = uploadToken;
        return this;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public UploadPartRequest withPartNumber(int partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    public Integer getPartNumber() {
        return partNumber;
    }

    public UploadPartRequest withPartSize(Long partSize) {
        this.partSize = partSize;
        return this;
    }

    public Long getPartSize() {
        return partSize;
    }

    public UploadPartRequest withInputStream(InputStream input) {
        this.input = input;
        return this;
    }

    public InputStream getInput() {
        return input;
    }
}
