package com.yy.android.sharesdk.model;

import android.graphics.Bitmap;

/**
 * One share request. type is read per platform (WeChat: 0 text, 1 local image, 2 net image,
 * 3 web page; Sina Weibo: 0 text, 1 image, 2 web page); scene 0 is a WeChat chat, else the
 * timeline.
 */
public class ShareContent {
    private static int sequence;

    public int controllerId;
    public int type;
    public int scene;
    public String title;
    public String content;
    public String imagePath;
    public String imageUrl;
    public String image;
    public String url;
    public String targetUrl;
    public Bitmap thumbBitmap;
    public Bitmap bitmap;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final String transactionId;

    public ShareContent() {
        synchronized (ShareContent.class) {
            transactionId = System.currentTimeMillis() + "_" + (++sequence);
        }
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
