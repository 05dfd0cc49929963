/*
 * Stand-in for React Native's host classes (its JS engine ships only as Android native code, so it cannot run here):
 * the view a JS app draws into. Started with a module name, it makes the instance's React context and shows
 * the module name (what the JS app would draw is not available).
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        reactInstanceManager = manager;
        jsModuleName = moduleName;
        appProperties = initialProperties;
        manager.createReactContext(getContext() instanceof Activity ? (Activity) getContext() : null);
        TextView name = new TextView(getContext());
        name.setText(moduleName);
        addView(name);
    }

    public void unmountReactApplication() {
        removeAllViews();
        reactInstanceManager = null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
