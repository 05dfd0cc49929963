/*
 * Answers whether an H.264 decoder is listed in MediaCodecList and caches the answer in static
 * fields. isHw264DecodeEnabled first runs doCodecConfigOnce, which does the lookup only on its
 * first call. testSupportHardH264DecNum repeats the lookup on every call and caps num by that
 * decoder's maximum instance count.
 */
package com.zalsaza.live.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether H.264 can be decoded in hardware on this device: looked up once in MediaCodecList.
 */
public class HwCodecConfig {
    private static final String AVC = "video/avc";
    private static volatile boolean sConfigured = false;
    private static boolean sHw264Decode = false;

    public static synchronized void doCodecConfigOnce() {
        if (sConfigured) {
            return;
        }
        // The flag is set before the lookup, and findAvcDecoder catches its own errors, so a
        // failed lookup leaves decoding off and is not tried again.
        sConfigured = true;
        sHw264Decode = findAvcDecoder() != null;
        YCLog.info("HwCodecConfig", "hardware h264 decode: %b", sHw264Decode);
    }

    public static boolean isHw264DecodeEnabled() {
        doCodecConfigOnce();
        return sHw264Decode;
    }

    /**
     * How many H.264 decoders, up to num, the device runs at once (its decoder's max instances).
     */
    public static int testSupportHardH264DecNum(int num) {
        MediaCodecInfo info = findAvcDecoder();
        if (info == null) {
            return 0;
        }
        try {
            // For example, num 4 with a decoder that allows 16 instances gives 4; any error from
            // the capability query gives 0.
            return Math.min(num, info.getCapabilitiesForType(AVC).getMaxSupportedInstances());
        } catch (Throwable t) {
            YCLog.error("HwCodecConfig", t);
            return 0;
        }
    }

    private static MediaCodecInfo findAvcDecoder() {
        try {
            // Returns the first codec that is not an encoder and lists video/avc, compared
            // ignoring case; returns null when there is none or the listing throws.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (AVC.equalsIgnoreCase(type)) {
                        return info;
                    }
                }
            }
        } catch (Throwable t) {
            YCLog.error("HwCodecConfig", t);
        }
        return null;
    }
}
