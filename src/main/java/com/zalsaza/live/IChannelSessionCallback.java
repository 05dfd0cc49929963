package com.zalsaza.live;

/**
 * Receives the events of the media engine that ChannelSession hands on, on its caller's thread.
 */
public interface IChannelSessionCallback {
    void onMediaEvent(int evtType, byte[] evtData);
}
