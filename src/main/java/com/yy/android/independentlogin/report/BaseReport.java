package com.yy.android.independentlogin.report;

import com.yy.android.independentlogin.util.NetworkUtils2;

/**
 * Common part of the login reports: the network type as the report server counts it.
 */
public abstract class BaseReport {

    public static final int REPORT_NETWORK_UNKNOWN = 0;
    public static final int REPORT_NETWORK_WIFI = 1;
    public static final int REPORT_NETWORK_2G = 2;
    public static final int REPORT_NETWORK_3G = 3;
    public static final int REPORT_NETWORK_4G = 4;

    /**
     * @param networkType a NetworkUtils2 type
     * @return the report's network type
     */
    public int mapNetworkType(int networkType) {
        switch (networkType) {
            case NetworkUtils2.NETWORK_WIFI:
                return REPORT_NETWORK_WIFI;
            case NetworkUtils2.NETWORK_2G:
                return REPORT_NETWORK_2G;
            case NetworkUtils2.NETWORK_3G:
                return REPORT_NETWORK_3G;
            case NetworkUtils2.NETWORK_4G:
                return REPORT_NETWORK_4G;
            default:
                return REPORT_NETWORK_UNKNOWN;
        }
    }

    public abstract String toJson();
}
