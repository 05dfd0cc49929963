/*
 * Base for the app's activities. When the application has not finished initialising, it restarts
 * the task at MainActivity. Otherwise it injects dependencies, and it gives subclasses
 * attachPresenters and detachPresenters hooks that run from onCreate and onDestroy. It reports
 * visibility to AppForegroundStateManager in onStart and onStop, stays registered as a foreground
 * listener from onCreate to onDestroy, and forwards resume and pause to the HiidoSDK statistics
 * API.
 */
package com.yy.werewolf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.util.logging.Logger;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.app.AppForegroundStateManager;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.util.toast.ToastUtil;

public class BaseActivity extends AppCompatActivity implements
        AppForegroundStateManager.AppForegroundListener {

    public static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // While initialisation is unfinished, the task is cleared and restarted at MainActivity
        // and this activity finishes. The rest of onCreate still runs, so subclass code must cope
        // with members that were never injected.
        if (!WolfApplication.APP_CONTEXT.isInited()) {
            if (!WolfApplication.APP_CONTEXT.isIniting()) {
            }
            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            BaseActivity.this.finish();
        }
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate: %s", getClass().getSimpleName());
        AppForegroundStateManager.getInstance().addListener(this);
        if (WolfApplication.APP_CONTEXT.isInited()) {
            // Injection happens only once the application is initialised, so injected fields stay
            // unset on the redirect path above.
            DI.inject(this);
        } else {
            Logger.info(TAG, "BaseActivity.onCreate, but WolfApplication is not inited");
        }

        // Runs after injection, so presenters created by subclasses can use injected members.
        attachPresenters();
    }

    protected void attachPresenters() {
        // Override it.
    }

    protected void detachPresenters() {
        // Override it.
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after inflation fills the @BindView fields, so subclasses can use those views
        // only once setContentView has returned.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppForegroundStateManager.getInstance().onActivityVisible(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume: %s", getClass().getSimpleName());
        HiidoSDK.instance().onResume(0L, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HiidoSDK.instance().onPause(this, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }

    @Override
    protected void onStop() {
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        Logger.info(TAG, "finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppForegroundStateManager.getInstance().removeListener(this);
        detachPresenters();
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState st) {
        //do nothing
    }

    protected void showToast(String string) {
        ToastUtil.showToast(this, string);
    }

    protected void showToast(int toastId) {
        ToastUtil.showToast(this, toastId);
    }
}
