/*
 * Stand-in for React Native's host classes (its JS engine ships only as Android native code, so it cannot run here):
 * builds one React instance from its packages: the React context with the packages' native modules, made when
 * a root view starts the app. No JS bundle is loaded.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;

    private ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Null until a root view has started the app. */
    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    void createReactContext(Activity activity) {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            reactContext.setCurrentActivity(activity);
            for (ReactPackage reactPackage : packages) {
                reactContext.registerNativeModules(reactPackage.createNativeModules(reactContext));
            }
        }
    }

    public void destroy() {
        if (reactContext != null) {
            reactContext.destroy();
            reactContext = null;
        }
    }

    public static class Builder {
        private Application application;
        private final List<ReactPackage> packages = new ArrayList<>();

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            return this;
        }

        public Builder setJSMainModuleName(String jsMainModuleName) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(application, packages);
        }
    }
}
