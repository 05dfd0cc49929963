/*
 * Reports facts about the running app: process name, version, build type, foreground and
 * lock-screen state. getPackageInfo2 is the shared lookup of this package's PackageInfo that the
 * version, update-time and build checks use. getProcessName keeps its result in a static field
 * after the first successful read of /proc. isReleaseBuild decides which upgrade-check URL is
 * returned.
 */
package com.yy.werewolf.util.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.config.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class AppInfoUtil {

    private static final String TAG = "AppInfoUtil";
    /**
     * Stays null until a /proc read succeeds; a failed read leaves it null, so the next call tries
     * again.
     */
    private static String cachedProcessName = null;

    public static void logAppInfo(Context context) {
        Logger.info("AppInfo", "ProcessName: %s, Pid: %d", getProcessName(context), Process.myPid());
        Logger.info("AppInfo", "Device: %s %s", Build.BRAND, Build.MODEL);
        Logger.info("AppInfo", "AndroidSDK: %d, AndroidVersion: %s", android.os.Build.VERSION.SDK_INT, android.os.Build.VERSION.RELEASE);
        Logger.info("AppInfo", "AppVersion: %s", getVersionName(context));
        Logger.info("AppInfo", "Channel: %s", Config.INSTANCE.getEnvKey());
    }

    public static boolean isMainProcess(Context context) {
        // Returns true only when an entry has this pid and a process name equal to the package
        // name, so a process named like "pkg:remote" does not count as main.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        // 返回缓存在内存里的进程名
        if (cachedProcessName != null) {
            return cachedProcessName;
        }

        // The package name is the fallback result if reading /proc fails.
        String processName = context.getPackageName();
        try {
            // The cmdline file holds the process name padded with NUL characters; trim removes
            // them because it strips every char at or below a space.
            File file = new File("/proc/" + Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();

            // 缓存在内存里
            cachedProcessName = processName;
        } catch (Exception e) {
            // On failure the package name is returned and nothing is cached.
            Logger.error(TAG, "read proc error", e);
        }
        return processName;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo info = getPackageInfo2(context);
        if (info != null && info.versionName != null) {
            // A snapshot name keeps everything before its last dot and appends the build number.
            // Example: "1.2.3-SNAPSHOT" gives "1.2" + "." + getBuildNumber().
            if (info.versionName.endsWith("-SNAPSHOT")) {
                int lastDot = info.versionName.lastIndexOf('.');
                versionName = info.versionName.substring(0, lastDot) + "." + getBuildNumber();
            } else {
                versionName = info.versionName;
            }
        }

        return versionName;
    }

    /**
     * Returns null when the package manager cannot find this package; the error is logged.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo info = null;

        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("PackageManager.NameNotFoundException context", e);
        }

        return info;
    }

    public static int getBuildNumber() {
        return 1627046;
    }

    /**
     * Returns 0 when context is null, the PackageInfo lookup fails or the stored time is 0.
     */
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0L;
        if (context != null) {
            PackageInfo info = getPackageInfo2(context);
            if (info != null && info.lastUpdateTime != 0L) {
                lastUpdateTime = info.lastUpdateTime;
            }
        }

        return lastUpdateTime;
    }

    public static boolean isSnapshot(Context context) {
        boolean snapshot = false;
        PackageInfo info = getPackageInfo2(context);
        // Any occurrence of "SNAPSHOT" in the version name counts, not just a suffix.
        if (info != null && info.versionName.contains("SNAPSHOT")) {
            snapshot = true;
        }

        return snapshot;
    }

    public static String getUpgradeCheckUrl(Context context) {
        String url;
        // A build counts as release only when the version name exists and lacks "SNAPSHOT"; a
        // failed lookup therefore yields the test URL.
        if (isReleaseBuild(context)) {
            url = AppConstants.FORCE_UPGRADE_VERSION_CHECK_DEPLOY_URL.getString();
        } else {
            url = AppConstants.FORCE_UPGRADE_VERSION_CHECK_TEST_URL.getString();
        }

        return url;
    }

    public static boolean isReleaseBuild(Context context) {
        boolean release = false;
        PackageInfo info = getPackageInfo2(context);
        if (info != null && info.versionName != null && !info.versionName.contains("SNAPSHOT")) {
            release = true;
        }

        return release;
    }

    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On API 21 and above the check looks for a foreground process whose package list contains
        // this package; older versions compare the package of the top activity in the most recent
        // task.
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                // 100: IMPORTANCE_FOREGROUND
                if (processInfo.importance == 100) {
                    String[] pkgList = processInfo.pkgList;

                    // The loop has no break; a match anywhere marks the app as foreground.
                    for (String pkg : pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else if (((ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0)).topActivity.getPackageName().equals(context.getPackageName())) {
            isInBackground = false;
        }

        return isInBackground;
    }

    public static boolean isKeyguardLocked(Context context) {
        boolean result = false;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the lock screen is shown or input is
        // restricted.
        result = keyguardManager.inKeyguardRestrictedInputMode();

        return result;
    }
}
