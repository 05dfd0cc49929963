/*
 * Reports connectivity through Android's ConnectivityManager: whether a network is usable, which
 * kind is active, and whether it is Wi-Fi. isNetworkAvailable and isWifi take their Context from
 * LoginConfig, while getNetworkType and isWifiConnected receive one. A null context yields false
 * or NETWORK_UNKNOWN. getNetworkType sorts non-Wi-Fi connections by telephony subtype using
 * is3GType and is4GType.
 */
package com.yy.android.independentlogin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.log.LoginLog;

public class NetworkUtils2 {

    private static final String TAG = "HttpUtils";

    /**
     * These are the codes getNetworkType returns. The numbers do not follow network generation (3G
     * is 1, 2G is 2), so compare them only for equality. NETWORK_NONE means nothing is connected,
     * and NETWORK_UNKNOWN means a null context or an exception.
     */
    public static final int NETWORK_UNKNOWN = 0; // "-"
    public static final int NETWORK_2G = 2; // "2G"
    public static final int NETWORK_3G = 1; // "3G"
    public static final int NETWORK_WIFI = 3; // "Wi-Fi"
    public static final int NETWORK_NONE = 4; // "-"
    public static final int NETWORK_4G = 5; // "4G"

    /**
     * Usable means the active network is connected, or is available and still connecting. No
     * active network gives false.
     */
    public static boolean isNetworkAvailable() {
        boolean availableNetwork = false;

        Context context = getContext();
        if (context == null) {
            LoginLog.error(TAG, " context == null ");
            return false;
        } else {
            ConnectivityManager networkMgr = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = networkMgr.getActiveNetworkInfo();

            if (info != null) {
                availableNetwork = info.isConnected()
                        || (info.isAvailable() && info.isConnectedOrConnecting());
            }
        }

        return availableNetwork;
    }

    public static Context getContext() {
        return LoginConfig.INSTANCE.getContext();
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        int netType = NETWORK_UNKNOWN;

        if (context == null) {
            return netType;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi is confirmed again through isWifiConnected. If that check disagrees,
                    // the connection is reported as NETWORK_NONE.
                    if (isWifiConnected(context)) {
                        netType = NETWORK_WIFI;
                    } else {
                        netType = NETWORK_NONE;
                    }
                } else {
                    // Any non-Wi-Fi connection whose subtype is neither a listed 3G type nor LTE
                    // is reported as NETWORK_2G. This includes subtype 0 from non-cellular links.
                    int subType = info.getSubtype();
                    if (is3GType(subType)) {
                        netType = NETWORK_3G;
                    } else if (is4GType(subType)) {
                        netType = NETWORK_4G;
                    } else {
                        netType = NETWORK_2G;
                    }
                }
            } else {
                netType = NETWORK_NONE;
            }
        } catch (Exception e) {
        }

        // If an exception was swallowed before any assignment, this returns NETWORK_UNKNOWN.
        return netType;
    }

    /**
     * 判断是否3g网络
     */
    public static boolean is3GType(int type) {
        // LTE is deliberately absent here. is4GType handles it, and getNetworkType checks this
        // method first.
        if (type == TelephonyManager.NETWORK_TYPE_UMTS
                || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                || type == TelephonyManager.NETWORK_TYPE_EVDO_A
                || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                || type == TelephonyManager.NETWORK_TYPE_HSDPA
                || type == TelephonyManager.NETWORK_TYPE_HSUPA
                || type == TelephonyManager.NETWORK_TYPE_HSPA
                || type == TelephonyManager.NETWORK_TYPE_HSPAP
                || type == TelephonyManager.NETWORK_TYPE_EHRPD) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否4g网络
     */
    public static boolean is4GType(int type) {
        if (type == TelephonyManager.NETWORK_TYPE_LTE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *查看Wifi连接状态
     *
     * @param context
     * @return true Wifi连接可用 false Wifi连接不可用
     */
    public static boolean isWifiConnected(Context context) {
        // Any exception is printed and reported as false, so callers never see it.
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Because it goes through getNetworkType with the LoginConfig context, a missing context
     * yields false rather than an error.
     */
    public static boolean isWifi() {
        int type = NetworkUtils2.getNetworkType(LoginConfig.INSTANCE.getContext());
        return (NetworkUtils2.NETWORK_WIFI == type);
    }
}
