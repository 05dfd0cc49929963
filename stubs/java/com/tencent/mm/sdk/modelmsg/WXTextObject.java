package com.tencent.mm.sdk.modelmsg;

/** Stand-in for WeChat's SDK: shared text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }
}
