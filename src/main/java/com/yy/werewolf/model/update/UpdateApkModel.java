/*
 * Wraps the update library's singleton service. init configures it once after injection.
 * queryUpdate relays version-check results to VersionUpdateCallback observers. downloadApk drives
 * a progress display and installs the APK on success. checkForceUpdate asks a separate endpoint,
 * on a background thread, whether the running version must update. The forceUpdate flag that this
 * check sets decides where download progress goes: to the ForceUpdateProgress listener when true,
 * otherwise to a ProgressNotifier, so the check must finish before downloadApk for a forced update
 * to report through the listener.
 */
package com.yy.werewolf.model.update;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yy.androidlib.di.AfterInject;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.R;
import com.yy.werewolf.config.Config;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.callback.UpdateApkCallback;
import com.yy.werewolf.model.http.ServiceCloudLoader;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.file.FileUtil;
import com.yy.werewolf.widget.ProgressNotifier;
import com.yy.yyappupdate.AppUpdateConfig;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.callback.ApkDownloadCallback;
import com.yy.yyappupdate.callback.ApkInstallCallback;
import com.yy.yyappupdate.callback.VersionQueryCallback;
import com.yy.yyappupdate.callback.data.DownloadResult;
import com.yy.yyappupdate.callback.data.InstallError;
import com.yy.yyappupdate.callback.data.QueryResult;
import com.yy.yyappupdate.log.UpdateLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class UpdateApkModel extends BaseModel {

    private static final String TAG = "UpDateApkModel";
    @InjectBean
    private Context context;

    /**
     * Internal codes that tell notifyUpdateResult which VersionUpdateCallback method to call for a
     * query answer.
     */
    private static final int TYPE_URL = 0;
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_NO_NEED = 2;
    /**
     * Version reported to the update service. Non-release builds drop a trailing -SNAPSHOT here,
     * and ForceUpdateCheckThread later overwrites it with the raw name.
     */
    private String currentVersion;

    /**
     * Written by ForceUpdateCheckThread and read by DownloadListener; it stays false until a check
     * finds this version in the server list.
     */
    private boolean forceUpdate;
    /**
     * Held weakly, so the model does not keep the listening screen alive; once the listener is
     * collected it simply stops receiving updates.
     */
    private WeakReference<UpdateApkCallback.ForceUpdateProgress> forceUpdateProgress;
    /**
     * Created on the first progress event of a non-forced download and cleared when that download
     * ends, so each download gets a fresh notifier.
     */
    private ProgressNotifier loadingDialog;

    /**
     * Runs after injection because startAppUpdate needs the injected context.
     */
    @AfterInject
    public void init() {
        startAppUpdate(context);
    }


    private void startAppUpdate(Context context) {
        String sdcardPath;
        try {
            // An unreadable SD card leaves the download directory null, and that null is passed to
            // the builder unchanged.
            sdcardPath = FileUtil.getSdCardPath();
        } catch (IOException e) {
            e.printStackTrace();
            sdcardPath = null;
        }
        AppUpdateConfig.Builder builder;
        boolean isReleaseBuild = AppInfoUtil.isReleaseBuild(context);
        // Both branches build the same config, except that the debug branch strips a -SNAPSHOT
        // suffix and enables the library's debug mode.
        if(isReleaseBuild){
            currentVersion = AppInfoUtil.getVersionName(context);
            builder = new  AppUpdateConfig.Builder(context)
                    .setDownloadDir(sdcardPath)
                    .setAppId(Config.INSTANCE.getEnvKey())
                    .setSourceVersion(currentVersion)
                    .setLogger(new UpdateLogAdapter())
                    .setProductId("YOUR_PRODUCT_ID");
            Logger.info(TAG,"");
        }else{
            currentVersion = AppInfoUtil.getVersionName(context);
            if(currentVersion.endsWith("-SNAPSHOT")){
                // Cuts at the last hyphen, so 1.2.0-SNAPSHOT becomes 1.2.0 and 1.2-rc-SNAPSHOT
                // becomes 1.2-rc.
                currentVersion = currentVersion.substring(0,currentVersion.lastIndexOf("-"));
            }
            builder = new  AppUpdateConfig.Builder(context)
                    .setDownloadDir(sdcardPath)
                    .setAppId(Config.INSTANCE.getEnvKey())
                    .setSourceVersion(currentVersion)
                    .setLogger(new UpdateLogAdapter())
                    .setProductId("YOUR_PRODUCT_ID")
                    .enableDebug();
        }
        AppUpdateConfig appUpdateConfig = builder.build();
        // Configures the shared service that downloadApk, installApk, queryUpdate and stopUpdate
        // all act on through INSTANCE.
        AppUpdateService.INSTANCE.init(appUpdateConfig);
    }


    public void downloadApk() {
        // The boolean only says whether the library accepted the request; progress and outcome
        // arrive later through DownloadListener.
        boolean b1 = AppUpdateService.INSTANCE.startDownload(new DownloadListener());
        Logger.info(TAG, "download success? b1-------------->" + b1);
    }


    public void installApk() {
        // Install failures are reported later to InstallListener, not through this return value.
        boolean b2 = AppUpdateService.INSTANCE.startInstall(new InstallListener());
        Logger.info(TAG, "install apk success? b2-------------->" + b2);
    }

    /**
     * DownloadListener dereferences this whenever forceUpdate is true, so it has to be set before
     * a forced download starts.
     */
    public void setForceUpdateProgress(UpdateApkCallback.ForceUpdateProgress progress) {
        forceUpdateProgress = new WeakReference<>(progress);
    }


    public void queryUpdate(int requestCode) {
        // requestCode is not interpreted here; QueryResultListener carries it and hands it back to
        // observers together with the APK URL.
        AppUpdateService.INSTANCE.startVersionCheck(0, 0, new QueryResultListener(requestCode));
    }

    private void notifyUpdateResult(QueryResult result, int type, int requestCode) {
        // A type other than the three constants falls through without notifying anyone.
        switch (type) {
            case TYPE_URL:
                // Only this case reads result, so the error and no-need cases do not depend on
                // what the library passes in it.
                NotificationCenter.INSTANCE.getObserver(UpdateApkCallback.VersionUpdateCallback.class).onUpdateAPkUrl(result.getApkUrl(), requestCode, result.getUpdateInfo());
                break;
            case TYPE_ERROR:
                NotificationCenter.INSTANCE.getObserver(UpdateApkCallback.VersionUpdateCallback.class).onUpdateError();
                break;
            case TYPE_NO_NEED:
                NotificationCenter.INSTANCE.getObserver(UpdateApkCallback.VersionUpdateCallback.class).onUpdateNoNeed();
                break;
        }
    }

    /**
     * Receives download callbacks; onDownloadUpdateConfigStatus is left empty.
     */
    private class DownloadListener implements ApkDownloadCallback {
        @Override
        public void onDownloadUpdateConfigStatus(int i, String s) {

        }

        @Override
        public void onDownloadApkProgress(long total, long current) {
            // A total of zero or less is skipped, which also avoids dividing by zero.
            if (total > 0) {
                double doubleValue = current * 100.0 / total;
                // Rounded up, so partial progress counts: total 3000 and current 1001 give 33.37,
                // reported as 34, and the last byte gives exactly 100.
                int percentage = (int) Math.ceil(doubleValue);
                if (forceUpdate) {
                    UpdateApkCallback.ForceUpdateProgress progress = forceUpdateProgress.get();
                    if (progress != null) {
                        progress.forceUpdate(percentage);
                    }
                } else {
                    if (loadingDialog == null) {
                        // Built once per download; later progress events only set its percentage.
                        loadingDialog = new ProgressNotifier(context, 500);
                        loadingDialog.updateContent(R.drawable.ic_launcher, R.string.app_name, R.string.loading);
                        loadingDialog.restart();
                    }
                    loadingDialog.setProgress(percentage);
                }
            }
        }

        @Override
        public void onDownloadApkStatus(boolean success, int status, DownloadResult downloadInfo) {
            // The notifier is stopped on both success and failure, then nulled so the next
            // download's first progress event builds a new one.
            if (loadingDialog != null) {
                loadingDialog.stop();
                loadingDialog = null;
            }
            if (success) {
                if (forceUpdate) {
                    UpdateApkCallback.ForceUpdateProgress progress = forceUpdateProgress.get();
                    if (progress != null) {
                        progress.forceUpdateEnd();
                    }
                }
                // Install starts automatically after every successful download, forced or not.
                installApk();
            } else if (forceUpdate) {
                UpdateApkCallback.ForceUpdateProgress progress = forceUpdateProgress.get();
                if (progress != null) {
                    progress.forceUpdateError();
                }
            }
        }
    }

    /**
     * Failures are only logged with their type; the InstallError detail is not used.
     */
    private static class InstallListener implements ApkInstallCallback {
        @Override
        public void onInstallFailed(int type, InstallError error) {
            Logger.error(TAG, "Install apk failed: " + type);
        }
    }

    /**
     * Keeps the request code of one queryUpdate call so that the asynchronous answer can be tied
     * back to it. Codes other than the three handled are dropped.
     */
    private class QueryResultListener implements VersionQueryCallback {
        private int requestCode;

        QueryResultListener(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onQueryResult(int type, QueryResult result) {
            // 101: query failed, 204: no update needed, 200: update available
            if (type == 101) {
                notifyUpdateResult(result, TYPE_ERROR, requestCode);
            } else if (type == 204) {
                notifyUpdateResult(result, TYPE_NO_NEED, requestCode);
            } else if (type == 200) {
                notifyUpdateResult(result, TYPE_URL, requestCode);
            }
        }
    }

    /**
     * Runs the network query off the calling thread and reports the decision to NeedForceUpdate
     * observers.
     */
    private class ForceUpdateCheckThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Reset first, so a download that starts mid-check takes the normal path.
            forceUpdate = false;
            // Uses the raw version name, so a -SNAPSHOT suffix removed in startAppUpdate is
            // present again when matched against the list.
            currentVersion = AppInfoUtil.getVersionName(context);
            List<String> array = queryForceUpdateList();
            if (array != null && !array.isEmpty()) {
                // Forced only if the exact version string appears in the list; a null or empty
                // list means no.
                forceUpdate = array.contains(currentVersion);
            } else {
                forceUpdate = false;
            }
            Logger.info(TAG, "is need force update----->" + forceUpdate, "version list is---->" + array);
            // Always sent, even after queryForceUpdateList has reported an error; in that case the
            // list is empty and the value is false.
            NotificationCenter.INSTANCE.getObserver(UpdateApkCallback.NeedForceUpdate.class).needForceUpdate(forceUpdate);
        }
    }

    public void checkForceUpdate() {
        new ForceUpdateCheckThread().start();
    }


    /**
     * Returns an empty list unless the response parses with status 1 and a data array of strings.
     * On any exception it also notifies queryNeedForceUpdateError observers.
     */
    private List<String> queryForceUpdateList() {
        Gson gson = new Gson();
        List<String> list = new ArrayList<>();
        String url = AppInfoUtil.getUpgradeCheckUrl(context);
        // In seconds, not milliseconds; the same value is sent as time and hashed into the nonce.
        long timestamp = System.currentTimeMillis()/1000;
        try {
            String json = ServiceCloudLoader.load(context, url, "user", "1", "time", timestamp
                    , "nounce", createNonce(timestamp), "productId", "YOUR_PRODUCT_ID");
            JsonObject jsonObj = gson.fromJson(json, JsonElement.class).getAsJsonObject();
            // A missing status counts as 0, which leaves the list empty.
            int status = jsonObj.get("status") == null ? 0 : jsonObj.get("status").getAsInt();
            if (status == 1) {
                JsonElement data = jsonObj.get("data") == null ? null : jsonObj.get("data");
                if (data != null) {
                    list = gson.fromJson(data, new TypeToken<List<String>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Query force update error: ", e.toString());
            NotificationCenter.INSTANCE.getObserver(UpdateApkCallback.NeedForceUpdate.class).queryNeedForceUpdateError();
        }
        return list;
    }

    private String createNonce(long timestamp) {
        // Hashes the fields as one query string: timestamp 1700 gives the MD5 hex of
        // user=1&time=1700&key=1.
        return md5(String.format("user=%s&time=%s&key=%s", "1", timestamp, "1"));
    }

    private String md5(final String s) {
        String md5sig = null;
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(s.getBytes());
            byte[] byteArray = mdEnc.digest();
            md5sig = toHex(byteArray);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the nonce becomes the string's Java hash code in decimal.
            md5sig = String.valueOf(s.hashCode());
        }
        return md5sig;
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking maps the signed byte to 0 through 255, so -1 becomes ff rather than
            // ffffffff.
            String hexStr = Integer.toHexString(bytes[i] & 0xFF);
            // Single digits get a leading zero, so every byte is two characters and an MD5 digest
            // becomes 32.
            if (hexStr.length() == 1) {
                sb.append('0');
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }

    public void stopUpdate() {
        // Frees the shared service that init configured.
        AppUpdateService.INSTANCE.release();
    }

    /**
     * Routes library log lines to the app Logger under this model's tag, with the library's tag as
     * the first message part. Unlisted priorities such as VERBOSE and ASSERT go to verbose.
     */
    private static class UpdateLogAdapter implements UpdateLogger {

        @Override
        public void log(int priority, String tag, Object... content) {
            switch (priority) {
                case Log.DEBUG:
                    Logger.debug(TAG, tag, content);
                    break;
                case Log.INFO:
                    Logger.info(TAG, tag, content);
                    break;
                case Log.WARN:
                    Logger.warn(TAG, tag, content);
                    break;
                case Log.ERROR:
                    Logger.error(TAG, tag, content);
                    break;
                default:
                    Logger.verbose(TAG, tag, content);
                    break;
            }
        }
    }
}
