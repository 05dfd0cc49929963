package com.zalsaza.live.video.harddecode;

import com.zalsaza.live.utils.HwCodecConfig;

/**
 * The hardware H.264 render path: available where the device has an H.264 decoder.
 */
public class H264DecRender {
    public static boolean IsAvailable() {
        return HwCodecConfig.isHw264DecodeEnabled();
    }
}
