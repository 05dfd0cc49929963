package com.im.base;

import android.content.Context;

import com.dalremex.utils.IMLog;

/**
 * Device facts the SDK hands to the engine and the engine's network-change entry.
 */
public class IMSdkService {
    /** Terminal type of this client: an Android phone. */
    private static final byte TERMINAL_ANDROID = 1;

    private IMSdkService() {
    }

    public static byte getDeviceId(Context context) {
        return TERMINAL_ANDROID;
    }

    /**
     * 0 wifi, 1 mobile, 2 none.
     */
    public static void onNetworkChanged(int netType) {
        IMLog.info("ImModule", "network changed, type=%d", netType);
    }
}
