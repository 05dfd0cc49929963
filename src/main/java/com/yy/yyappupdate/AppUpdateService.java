/*
 * Single entry point for checking, downloading, upgrading and installing app updates. init stores
 * the config, builds the task executor and runner, and then looks for a finished install. Each
 * check method creates a fresh request that later tasks share. startUpgrade, startDownload and
 * startInstall each require that request to have reached a given state, so calls go check first,
 * then upgrade or download, then install. release shuts the executor down and drops the config,
 * after which the methods that check for init throw until init runs again.
 */
package com.yy.yyappupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.callback.ApkInstallCallback;
import com.yy.yyappupdate.callback.data.InstallError;
import com.yy.yyappupdate.listener.CheckListener;
import com.yy.yyappupdate.listener.DownloadListener;
import com.yy.yyappupdate.listener.UpgradeListener;
import com.yy.yyappupdate.log.UpdateLog;
import com.yy.yyappupdate.task.CheckTask;
import com.yy.yyappupdate.task.DelegatingCancelable;
import com.yy.yyappupdate.task.TaskExecutor;
import com.yy.yyappupdate.task.TaskExecutorFactory;
import com.yy.yyappupdate.task.TaskFactory;
import com.yy.yyappupdate.util.UpdatePrefs;

import java.io.File;

public enum  AppUpdateService {
    INSTANCE;

    //configs
    private AppUpdateConfig config;

    //tasks
    private ContextRequest request;
    private UpdateTaskRunner  taskRunner;

    private TaskExecutor taskExecutor;

    /**
     * Set when init finds that the running version equals the version recorded by the last
     * install.
     */
    private boolean upgradeTriggered = false;

    public String debugHost;
    public boolean isDebug;

    @Deprecated
    public static AppUpdateService getInstance(){
        return INSTANCE;
    }

    /**
     * 初始化服务： 传入配置项，并检查目标版本
     * @param config
     */
    public void init (AppUpdateConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null!");
        }

        this.config = config;

        // Mirrored into public fields for code that reads them from the service directly.
        this.isDebug = this.config.isDebug;
        this.debugHost = this.config.debugHost;

        taskExecutor = TaskExecutorFactory.create();
        taskRunner = new UpdateTaskRunner(taskExecutor);

        // init log
        UpdateLog.init(this.config.logDir, this.config.logger, taskExecutor);

        // Runs last because it needs the config and the executor set above.
        checkTargetVersion();
    }

    /**
     * 开启版本检测， 检测 fileId 以及 versionId 是否需要升级
     *
     * @param fileId
     * @param versionId
     * @param listenr   版本检测结果回掉
     */
    public boolean startVersionCheck(long fileId, long versionId, CheckListener listenr) {
        ensureInitialized();

        // Each check replaces the shared request, so the progress of an older request is lost.
        request = UpdateRequests.createRequest(fileId, versionId, config);

        // Mode 3 checks the given ids, while checkLatestVersion uses mode 1 with zero ids. Results
        // reach the listener through the executor's notifier.
        Runnable runnable = TaskFactory.createCheckTask(3, request, taskExecutor.getNotifier(), listenr);
        taskExecutor.executeTask(runnable);

        // Always true; failures reach only the listener.
        return true;
    }

    /**
     * 检测最新的版本信息
     * @param listener
     */
    public void checkLatestVersion(CheckListener listener){
        ensureInitialized();

        request = UpdateRequests.createRequest(0, 0, config);

        Runnable runnable = TaskFactory.createCheckTask(1, request, taskExecutor.getNotifier(), listener);
        taskExecutor.executeTask(runnable);
    }

    /**
     * 启动升级流程，在监听器里面获得结果回调
     *
     * @param listener
     * @return
     */
    public boolean startUpgrade(final UpgradeListener listener) {
        ensureInitialized();

        // The request must have reached STATE_RUNNING. A freshly created request is STATE_IDLE (0,
        // below 1), so this returns false until a task advances it.
        if (!isRequestSatisfied(ContextRequest.STATE_RUNNING)) {
            return false;
        }

        taskRunner.execute(request, listener);
        return true;
    }

    @Deprecated
    public boolean startUpgradeWithCancel(final UpgradeListener listener, Cancelable cancelable) {
        // Other Cancelable types are left unwired and cannot stop the upgrade.
        if (cancelable instanceof DelegatingCancelable) {
            ((DelegatingCancelable) cancelable)
                    .setDelegate(new Cancelable() {
                        @Override
                        public void cancel() {
                            cancelUpgrade();
                        }
                    });
        }

        startUpgrade(listener);

        // Returns true even when startUpgrade refused to start.
        return true;
    }

    public void cancelUpgrade() {
        // Needs the taskRunner that init creates.
        taskRunner.cancel();
    }

    /**
     * 独立的下载服务
     *
     * @param listener
     * @return
     */
    public boolean startDownload(final DownloadListener listener) {
        ensureInitialized();

        // Download and install both need STATE_DONE, which is 2.
        if (!isRequestSatisfied(ContextRequest.STATE_DONE)) {
            return false;
        }

        Runnable runnable = TaskFactory.createDownloadTask(request,taskExecutor.getNotifier(), listener);
        taskExecutor.executeTask(runnable);
        return true;
    }


    /**
     * Starts the system installer with the downloaded APK and remembers its version, so the next
     * start of that version reports the upgrade. Without a downloaded APK the callback hears why.
     */
    public boolean startInstall(ApkInstallCallback callback) {
        ensureInitialized();

        if (!isRequestSatisfied(ContextRequest.STATE_DONE) || request.info.apkPath == null
                || !new File(request.info.apkPath).exists()) {
            callback.onInstallFailed(ApkInstallCallback.NO_APK, new InstallError("no downloaded apk"));
            return false;
        }
        // From Android 7 on a file uri may not leave the app, so the installer reads the APK through
        // the app's FileProvider, which shares external storage, where the APK is downloaded.
        File apk = new File(request.info.apkPath);
        // The authority must match a FileProvider that the app declares as its package name plus
        // .fileprovider; otherwise getUriForFile throws.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(config.context, config.context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            config.context.startActivity(intent);
        } catch (RuntimeException e) {
            callback.onInstallFailed(ApkInstallCallback.START_FAILED, new InstallError(e.toString()));
            return false;
        }
        // Written only after the installer started, so a failed start leaves no target version for
        // checkTargetVersion to find.
        new UpdatePrefs(config.context).putString("pref_target_ver", request.info.targetVersion);
        return true;
    }

    /**
     * The user took the offered update; the host starts the download.
     */
    public void confirmUpdate() {
        // Only logs; the request stays in place for startDownload.
        UpdateLog.info("update confirmed");
    }

    /**
     * The user declined the offered update; its request is dropped.
     */
    public void cancelUpdate() {
        UpdateLog.info("update declined");
        clearRequest();
    }

    /**
     * clear previous request.
     */
    public void clearRequest() {
        // Throws before init or after release, like the other request methods.
        ensureInitialized();

        request = null;
    }

    /**
     * 释放 service
     */
    public void release() {
        UpdateLog.info("----AppUpdateService End----");
        UpdateLog.flush();
        UpdateLog.close();

        taskExecutor.shutdown();
        // With config null, later calls fail in ensureInitialized until init runs again.
        taskExecutor = null;
        config = null;
    }

    @Deprecated
    public static Cancelable getCancelable() {
        return TaskFactory.createCancelable();
    }

    private void checkTargetVersion() {
        UpdatePrefs prefs = new UpdatePrefs(this.config.context);
        String target = prefs.getString("pref_target_ver");


        // equalsIgnoreCase returns false for a missing pref, so a fresh install triggers nothing.
        // A match means this launch runs the version that the last startInstall handed to the
        // installer.
        if (this.config.sourceVersion.equalsIgnoreCase(target)) {
            upgradeTriggered = true;

            Runnable runnable = TaskFactory.createTargetVersionTask(this.config.context,
                    this.config.channel, this.config.productId,
                    this.config.signKey, this.config.appSecret);
            taskExecutor.executeTask(runnable);
        }
    }

    private void ensureInitialized() {
        if (this.config == null) {
            throw new IllegalStateException("AppUpdateServices must init with config first!");
        }
    }

    /**
     * States are ordered UNSET -1, IDLE 0, RUNNING 1, DONE 2, so any later state also meets an
     * earlier requirement.
     */
    private boolean isRequestSatisfied(int currentState) {
        if (request == null) {
            UpdateLog.warn("request is null");
            return false;
        }

        if (request.state < currentState) {
            UpdateLog.warn("request is not satisfied! Is previous task success?");
            return false;
        }

        return true;
    }

    public boolean isUpgradeTriggered() {
        return upgradeTriggered;
    }

    public void startSilentCheck() {
        startTask(1, 800);
    }

    public void startForcedCheck() {
        startTask(1, 801);
    }

    /**
     * Reads request without a null check, so a check must have created one first. The task runs on
     * an AsyncTask thread rather than on the service executor.
     */
    private void startTask(int mode, int event) {
        final CheckTask task = new CheckTask.Builder().setContext(request.context).setMode(mode).setEvent(event)
                .setInfo(request.info)
                .build();
        new AsyncTask () {
            @Override
            protected Object doInBackground(Object[] params) {
                // The cast holds because execute passes a Void[] as the whole varargs array.
                return runTask((Void[])params);
            }

            protected Void runTask(Void... params) {
                task.execute();
                return null;
            }
        }.execute(new Void[0]);
    }
}
