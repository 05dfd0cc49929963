/*
 * Drives the app upgrade check and download for an UpdateView. startUpdate asks the model whether
 * a forced update is needed. That answer, or an error while querying it, triggers a version query
 * tagged with this presenter's hashCode when the network is available, and a received answer is
 * kept in needForce. A matching version reply shows the update prompt, confirming it starts the
 * APK download, and forced-update progress is then reported back through this presenter.
 */
package com.yy.werewolf.presenter.upgrade;

import com.yy.android.independentlogin.util.NetworkUtils2;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.callback.UpdateApkCallback;
import com.yy.werewolf.model.update.UpdateApkModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.view.update.UpdateView;
import com.yy.werewolf.widget.dialog.UpdateApkDialog;

public class UpgradePresenter extends BasePresenter<UpdateView> implements UpdateApkCallback.ForceUpdateProgress,
        UpdateApkCallback.NeedForceUpdate, UpdateApkCallback.VersionUpdateCallback, UpdateApkDialog.UpdateListener {
    public static final String UPGRADE_TAG = "UpgradePresenter";

    @InjectBean
    UpdateApkModel upgradeModel;

    /**
     * False until needForceUpdate sets it; if the force check fails, the later version query runs
     * with whatever value the field already holds.
     */
    private boolean needForce;

    public void startUpdate() {
        upgradeModel.checkForceUpdate();
    }

    @Override
    public void needForceUpdate(boolean needForce) {
        this.needForce = needForce;
        if (NetworkUtils2.isNetworkAvailable()) {
            upgradeModel.queryUpdate(hashCode());
        }
    }

    @Override
    public void queryNeedForceUpdateError() {
        if(NetworkUtils2.isNetworkAvailable()) {
            upgradeModel.queryUpdate(hashCode());
        }
    }

    /**
     * @param reqId should equal to this.hashCode()
     */
    @Override
    public void onUpdateAPkUrl(String apkUrl, int reqId, boolean havaApk) {
        Logger.info(UPGRADE_TAG,"onUpdateAPkUrl---->" + havaApk);
        // Replies tagged with another request id are ignored, so only answers to this presenter's
        // own queryUpdate reach the view.
        if(hashCode() == reqId) {
            if(needForce) {
                upgradeModel.setForceUpdateProgress(this);
            }
            getMvpView().onPerformUpdateAPK(needForce, apkUrl,havaApk);
        }
    }


    @Override
    public void onUpdateError() {
        Logger.info(UPGRADE_TAG,"onUpdateError---->");
        getMvpView().onPerformUpdateError();
    }

    @Override
    public void onUpdateNoNeed() {
        Logger.info(UPGRADE_TAG,"onUpdateNoNeed---->");
        getMvpView().onPerformUpdateNoNeed();
    }

    @Override
    public void forceUpdate(int progress) {
        getMvpView().onForceUpdate(progress);
    }

    @Override
    public void forceUpdateEnd() {
        getMvpView().onForceUpdateEnd();
    }

    @Override
    public void forceUpdateError() {
        // As in onUpdateAPkUrl, this presenter is set as the progress listener, but here
        // regardless of needForce.
        upgradeModel.setForceUpdateProgress(this);
        getMvpView().onForceUpdateError();
    }

    @Override
    public void onConfirmUpdate(int reqId) {
        getMvpView().onConfirmUpdateAPK(needForce);
        upgradeModel.downloadApk();
    }

    @Override
    public void onCancelUpdate(int reqId) {
        getMvpView().onCancelUpdateAPK();
    }


}
