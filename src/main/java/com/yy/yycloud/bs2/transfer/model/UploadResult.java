package com.yy.yycloud.bs2.transfer.model;

/**
 * Result of a finished upload: the object's ETag and the download URL the service gave.
 */
public class UploadResult {
    private String etag;
    private String responseBody;

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
