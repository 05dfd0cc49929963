package com.tencent.mm.sdk.modelmsg;

/** Stand-in for WeChat's SDK: a shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
