/*
 * Keeps one HardDecodeWay per stream id and the view last linked to it, in two static maps guarded
 * by the class lock. Link creates a decoder only on a stream's first link and then has the view
 * hold it. Unlink forgets both entries, and getDecoderStaff returns the decoder or null.
 */
package com.zalsaza.live.video.harddecode;

import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.YCLightweightVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the hardware decoder of each linked stream and the view it draws into. Link creates the
 * decoder and asks the view to hold it; Unlink drops both.
 */
public class VideoDecoderCenter {
    public enum HardDecoderStaffVersion {
        SIMPLIFIED, FULL
    }

    private static HardDecoderStaffVersion sVersion = HardDecoderStaffVersion.SIMPLIFIED;
    private static final Map<Long, HardDecodeWay> sDecoders = new HashMap<>();
    private static final Map<Long, YCLightweightVideoView> sViews = new HashMap<>();

    public static void ChooseHardDecoderStaff(HardDecoderStaffVersion version) {
        sVersion = version;
    }

    public static void Link(long streamId, YCLightweightVideoView view) {
        YCLog.info("VideoDecoderCenter", "Link stream %d", streamId);
        synchronized (VideoDecoderCenter.class) {
            // A repeated link keeps the existing decoder, but the view entry is replaced by the
            // new view.
            if (!sDecoders.containsKey(streamId)) {
                sDecoders.put(streamId, new HardDecodeWay(streamId));
            }
            sViews.put(streamId, view);
        }
        // Runs after the class lock is released, so whatever the view does here does not hold that
        // lock.
        view.HoldDecoderStaff();
    }

    public static synchronized void Unlink(long streamId) {
        YCLog.info("VideoDecoderCenter", "Unlink stream %d", streamId);
        sDecoders.remove(streamId);
        sViews.remove(streamId);
    }

    public static synchronized HardDecodeWay getDecoderStaff(long streamId) {
        return sDecoders.get(streamId);
    }
}
