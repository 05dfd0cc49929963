package com.yy.yycloud.bs2.model;

/** How far a multipart upload got: its upload token, last stored part and bytes stored. */
public class LastPartResult {
    private String uploadToken;
    private int partNumber;
    private long currentSize;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadId() {
        return uploadToken;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getBytesCompleted() {
        return currentSize;
    }
}
