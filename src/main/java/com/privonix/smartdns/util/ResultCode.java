/*
 * Defines integer status codes, 0 for success and negative values for failures, that SmartDnsCache
 * turns into a lookup result's reason text through describe.
 */
package com.privonix.smartdns.util;

public class ResultCode {

    public static final int SUCCESS=0;
    public static final int RELEASED=-1;
    public static final int NETWORK_DISCONNECTED=-2; //网络异常
    public static final int OVERLOADED=-3; //过载
    public static final int EXCEPTION=-4; //抛出了异常
    public static final int TIMEOUT=-5; //超时

    /**
     * Maps each defined code to a fixed message. Any other code, such as -6, yields "unknown".
     */
    public static String describe(int code){
        String res="unknown";
        switch (code){
            case 0:
                res = "success";
                break;
            case -1:
                res = "smartdnsdk has been released now";
                break;
            case -2:
                res = "network disconnected";
                break;
            case -3:
                res = "smartdnsdk is overload";
                break;
            case -4:
                res = "smartdnsdk exception";
                break;
            case -5:
                res = "timeout";
                break;
        }
        return res;
    }
}
