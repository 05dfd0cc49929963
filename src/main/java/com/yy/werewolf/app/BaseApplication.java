package com.yy.werewolf.app;

import android.app.Application;

/**
 * Application base: tells whether one of the app's activities is visible.
 */
public class BaseApplication extends Application {

    public boolean isInFront() {
        return AppForegroundStateManager.getInstance().getAppForegroundState()
                == AppForegroundStateManager.AppForegroundState.IN_FOREGROUND;
    }
}
