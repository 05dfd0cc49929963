package com.yy.yycloud.bs2.model;

/** Answer to starting a multipart upload: its "v1/zone/id" upload token, used as its upload id. */
public class InitMultiPartResult {
    private String uploadToken;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadId() {
        return uploadToken;
    }
}
