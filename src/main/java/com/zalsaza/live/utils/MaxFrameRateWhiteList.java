package com.zalsaza.live.utils;

/**
 * Devices whose cameras must be run at their highest preview frame rate; none is listed.
 */
public class MaxFrameRateWhiteList {
    public static boolean isBackCameraForceMaxFrameRateSupported() {
        return false;
    }

    public static boolean isFrontCameraForceMaxFrameRateSupported() {
        return false;
    }
}
