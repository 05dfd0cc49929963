/*
 * Turns a share result code into a fixed English message, for codes that have no stored message.
 */
package com.yy.android.sharesdk;

/**
 * The default message of a share result code, used when no message was stored for it.
 */
public class AppNameProvider {
    public static String getAppName(int code) {
        switch (code) {
            case 4:
                return "Nothing to share";
            case 5:
                return "The text is too long";
            case 9:
                return "The authorization has expired";
            case 12:
                return "WeChat is not installed";
            case 13:
                return "WeChat is too old";
            case 21:
                return "Not authorized";
            case 25:
                return "Share cancelled";
            case 27:
                return "The page is closed";
            case 28:
                return "The app id is not set";
            case 29:
                return "QQ's activities are not declared";
            default:
                // Any other code, such as 99, gives "Share failed (99)", so the caller always gets
                // a non-null message.
                return "Share failed (" + code + ")";
        }
    }
}
