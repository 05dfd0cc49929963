package com.yy.yycloud.bs2.model;

/** Asks how far a multipart upload got. The upload id is the "v1/zone/id" upload token. */
public class GetLastPartRequest extends BaseRequest<GetLastPartRequest> {
    private String uploadToken;

    public GetLastPartRequest withUploadId(String uploadToken) {
        this.uploadToken = uploadToken;
        return this;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
