package com.tencent.mm.sdk.modelmsg;

import java.io.File;

/** Stand-in for WeChat's SDK: a shared image, by URL or by local file. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return (imageUrl != null && imageUrl.length() > 0)
                || (imagePath != null && new File(imagePath).exists());
    }
}
