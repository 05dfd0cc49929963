/*
 * Builds a NetworkInfo2 snapshot of the connection from Android system services: a connection
 * class from the active network, an ISP name from the SIM operator code, and the Wi-Fi SSID when
 * on Wi-Fi. getNetworkInfo combines the three helpers, and each helper returns a default rather
 * than throwing.
 */
package com.privonix.smartdns.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privonix.smartdns.DnsConstants.NetworkInfo2;

public class NetworkUtils2 {
    // 获取运营商名称
    static public String getIspName(Context context) {
        // Only exact matches of the listed operator codes map to a group name; an unlisted or null
        // code, a null context or an exception leaves ISP_UNKNWON. ISP_JiaoYuWang is never
        // returned here.
        if (context == null) {
            return "ISP_UNKNWON";
        }
        String ispName = "ISP_UNKNWON";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")|| operator.equals("46020") ) {
                    // 中国移动
                    ispName = "ISP_YiDong";
                } else if (operator.equals("46001") || operator.equals("46006")) {
                    // 中国联通
                    ispName = "ISP_LianTong";
                } else if (operator.equals("46003") || operator.equals("46005")) {
                    // 中国电信
                    ispName = "ISP_DianXin";
                }
            } else {
                ispName = "ISP_UNKNWON";
            }
        } catch (Exception e) {
            Log.e("smartdns", "getISP() exception:" + e.getMessage());
        }

        return ispName;
    }

    // 获取网络类型
    static public int getNetworkType2(Context context) {
        // NONE means no usable active network; UNKNOWN covers a null context, a missing
        // ConnectivityManager, types other than Wi-Fi and mobile, unlisted mobile subtypes and
        // exceptions.
        if (context == null) {
            return NetworkType.UNKNOWN;
        }

        int networkClass = NetworkType.UNKNOWN;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager == null) {
                return NetworkType.UNKNOWN;
            }

            NetworkInfo info = conManager.getActiveNetworkInfo();
            if (info == null) {
                return NetworkType.NONE;
            }

            // A network that exists but is not available or not connected counts as NONE, the same
            // as having no active network.
            if (!info.isAvailable() || !info.isConnected()) {
                return NetworkType.NONE;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkClass = NetworkType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are grouped by generation, e.g. NETWORK_TYPE_HSPAP gives
                // MOBILE_3G and NETWORK_TYPE_LTE gives MOBILE_4G; any subtype not listed falls to
                // UNKNOWN.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkClass = NetworkType.MOBILE_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkClass = NetworkType.MOBILE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkClass = NetworkType.MOBILE_2G;
                        break;
                    default:
                        networkClass = NetworkType.UNKNOWN;
                        break;
                }
            } else {
                networkClass = NetworkType.UNKNOWN;
            }
        } catch (Exception e) {
            Log.e("smartdns", "getNetworkType() exception:" + e.getMessage());
        }

        return networkClass;
    }

    // 获取wifi名称
    public static String getWifiSsid(Context context) {
        // Returns the SSID as the platform reports it, or null when the context is null, the
        // manager or connection info is missing, or a call throws.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                return wifiManager.getConnectionInfo().getSSID();
            }
        } catch (Exception e) {
            Log.i("NetSDK", "getWiFiSsid exception, message=" + e.toString());
        }

        return null;
    }

    // 获取网络环境
    public static NetworkInfo2 getNetworkInfo(Context context)
    {
        long startTime = System.currentTimeMillis();
        // The defaults are overwritten in turn; the name stays "unknown" off Wi-Fi and becomes the
        // SSID, possibly null, on Wi-Fi.
        NetworkInfo2 networkInfo = new NetworkInfo2("unknown", NetworkUtils2.NetworkType.UNKNOWN, "ISP_UNKNWON");
        networkInfo.netType = NetworkUtils2.getNetworkType2(context);
        networkInfo.isp = NetworkUtils2.getIspName(context);
        if(networkInfo.netType == NetworkUtils2.NetworkType.WIFI)
        {
            networkInfo.name = getWifiSsid(context);
        }
        long endTime = System.currentTimeMillis();
        long cost = endTime-startTime;
        // The three lookups are timed together, and a snapshot taking more than 8 ms is logged.
        if(cost>8)
        {
            Log.i("smartdns","getNetworkInfo cost bigger than 8!!!!!!!!!, cost="+cost);
        }
        return networkInfo;
    }

    /**
     * Plain int constants ordered from NONE to MOBILE_4G; only the static fields are read here.
     */
    public class NetworkType
    {
        public static final int NONE = 0;
        public static final int UNKNOWN = 1;
        public static final int WIFI = 2;
        public static final int MOBILE_2G = 3;
        public static final int MOBILE_3G = 4;
        public static final int MOBILE_4G = 5;
    }
}
