package com.yy.yycloud.bs2.model;

/** Answer to a one-request upload. The response body handed on is the object's download URL. */
public class UploadOnceResult {
    private long size;
    private String etag;
    private String downloadUrl;

    public void setSize(long size) {
        this.size = size;
    }

    public long getBytesTransferred() {
        return size;
    }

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
