package com.yy.sdk.crashreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;

/**
 * The crash report's app data (id, version, environment) and the facts each report carries.
 */
public class ReportUtils {

    private static final String TAG = "ReportUtils";

    private static Context sContext;
    private static String sAppId = "";
    private static String sEnv = "";
    private static String sAppVersion = "";

    static void init(Context context, String appId, String env) {
        sContext = context;
        sAppId = appId;
        sEnv = env;
        try {
            sAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "no version name", e);
        }
    }

    static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static String getAppId() {
        return sAppId;
    }

    /**
     * The folder for the files the reports write, ending with a separator.
     */
    public static String getDumpDirectory() {
        File dir = new File(sContext.getFilesDir(), "crashreport");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The report's facts as JSON: the app, the device, and the report's id, type, time (ms), message
     * and code (the feedback's kind; 0 for crashes and ANRs).
     */
    public static String getNyyData(String crashId, String type, long time, String message, int code) {
        try {
            JSONObject data = new JSONObject();
            data.put("appId", sAppId);
            data.put("appVersion", sAppVersion);
            data.put("env", sEnv);
            data.put("crashId", crashId);
            data.put("type", type);
            data.put("time", time);
            data.put("message", message);
            data.put("code", code);
            data.put("os", "Android " + Build.VERSION.RELEASE);
            data.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            data.put("network", sContext != null ? getNetworkType(sContext) : "UNKNOWN");
            return data.toString();
        } catch (Exception e) {
            Log.e(TAG, "getNyyData failed", e);
            return "{}";
        }
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "UNKNOWN" without one.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName().toUpperCase();
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetworkType failed", e);
        }
        return "UNKNOWN";
    }
}
