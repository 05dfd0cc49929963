package com.yy.werewolf.model.callback;

/**
 * Update events of UpdateApkModel, broadcast through NotificationCenter to every observer
 * implementing them.
 */
public interface UpdateApkCallback {

    /**
     * Download progress of a forced update, in percent.
     */
    interface ForceUpdateProgress {
        void forceUpdate(int progress);

        void forceUpdateEnd();

        void forceUpdateError();
    }

    /**
     * Whether the running version is on the server's force-upgrade list.
     */
    interface NeedForceUpdate {
        void needForceUpdate(boolean needForce);

        void queryNeedForceUpdateError();
    }

    /**
     * Answer of a version query: a newer APK (with the request code it was asked with), an error,
     * or no update.
     */
    interface VersionUpdateCallback {
        void onUpdateAPkUrl(String apkUrl, int requestCode, boolean downloaded);

        void onUpdateError();

        void onUpdateNoNeed();
    }
}
