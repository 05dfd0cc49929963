package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's SDK: the shared message, a media object with title, text and thumbnail.
 */
public class WXMediaMessage {
    private static final int MAX_THUMB = 32 * 1024;

    public interface IMediaObject {
        boolean checkArgs();
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs()
                && (thumbData == null || thumbData.length <= MAX_THUMB);
    }
}
