/*
 * Splash screen that decides where the user goes after launch. Each resume starts a one-second
 * timer and asks the LoginPresenter to log in automatically. The presenter's callbacks record a
 * navigation target. When the timer fires, navigate opens the matching screen and finishes the
 * splash. If no result has arrived by then, the target is still the login screen.
 */
package com.yy.werewolf.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.yy.androidlib.util.logging.Logger;
import com.yy.sdk.performancereport.PerformanceReport;
import com.yy.werewolf.R;
import com.yy.werewolf.activity.login.FillInfoActivity;
import com.yy.werewolf.activity.login.LoginActivity;
import com.yy.werewolf.activity.main.MainActivity;
import com.yy.werewolf.presenter.account.LoginPresenter;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.util.toast.ToastUtil;
import com.yy.werewolf.view.login.LoginView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SplashActivity extends BaseActivity implements LoginView {

    public static final String LOG_TAG = "SplashActivity";

    private LoginPresenter presenter;
    private Subscription timerSubscription;
    /**
     * Starts as NAV_LOGIN, so a failed auto-login, or one that answers after the timer, leads to
     * the login screen.
     */
    private int navigationTarget = NAV_LOGIN;

    private final static int NAV_MAIN = 0;
    private final static int NAV_LOGIN = 1;
    private final static int NAV_FILL_INFO = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PerformanceReport.onAppLaunchComplete();
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick is delivered on the main thread because navigate starts activities.
        timerSubscription = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onTimerTick)
                .subscribe();
        // presenter is set in attachPresenters, which BaseActivity.onCreate runs before any
        // resume.
        presenter.autoLogin();
    }

    Object onTimerTick(Object o) {
        navigate();
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops navigation while the splash is hidden; the next resume starts
        // a fresh timer and another login attempt.
        Optional.of(timerSubscription).ifPresent(Subscription::unsubscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Optional.of(timerSubscription).ifPresent(Subscription::unsubscribe);
    }

    @Override
    protected void attachPresenters() {
        super.attachPresenters();
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void detachPresenters() {
        super.detachPresenters();
        presenter.detachView();
    }

    private void navigate() {
        Logger.info(LOG_TAG, "checkNavigation navigation :" + navigationTarget);
        // Example: if onFillBaseInfo arrives before the tick, the target becomes 2 and
        // FillInfoActivity opens. Any unknown value falls back to the login screen.
        switch (navigationTarget) {
            case NAV_MAIN:
                MainActivity.start(this);
                break;
            case NAV_LOGIN:
                LoginActivity.start(this);
                break;
            case NAV_FILL_INFO:
                FillInfoActivity.start(this);
                break;
            default:
                LoginActivity.start(this);
                break;
        }
        finish();
    }

    @Override
    public void onLoginSuccess() {
        navigationTarget = NAV_MAIN;
    }

    @Override
    public void onFillBaseInfo() {
        navigationTarget = NAV_FILL_INFO;
    }

    @Override
    public void onError(String message) {
        ToastUtil.showToast(getApplicationContext(), message);
    }
}
