package com.yy.yycloud.bs2.model;

/** Bytes one part carried; 0 means the stream was used up. */
public class UploadPartResult {
    private long size;

    public void setSize(long size) {
        this.size = size;
    }

    public long getBytesTransferred() {
        return size;
    }
}
