package com.yy.yycloud.bs2.model;

/** Answer to the completion of a multipart upload. The response body handed on is the object's download URL. */
public class CompleteMultiPartResult {
    private String etag;
    private String downloadUrl;

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getResponseBody() {
        return downloadUrl;
    }
}
