/*
 * Carries the upload token and part count needed to finish a multipart upload; withUploadId stores
 * its argument as the upload token, and both fields stay null until they are set.
 */
package com.yy.yycloud.bs2.model;

/** Joins the parts 0..partCount-1 of a multipart upload into the object. */
public class CompleteMultiPartRequest extends BaseRequest<CompleteMultiPartRequest> {
    private String uploadToken;
    private Long partCount;

    public CompleteMultiPartRequest withUploadId(String uploadToken) {
        this.uploadToken = uploadToken;
        return this;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public CompleteMultiPartRequest withPartCount(Long partCount) {
        this.partCount = partCount;
        return this;
    }

    public Long getPartCount() {
        return partCount;
    }
}
