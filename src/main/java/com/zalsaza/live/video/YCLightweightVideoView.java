package com.zalsaza.live.video;

/**
 * A video view that draws through a hardware decoder of VideoDecoderCenter rather than the
 * engine's own renderer.
 */
public interface YCLightweightVideoView {
    /**
     * Called when the decoder of the linked stream is ready, so the view can take it.
     */
    void HoldDecoderStaff();
}
