/*
 * Gives React Native the app's native modules, each built with the bridge context and the activity
 * stored at construction. The package adds no custom view managers.
 */
package com.yy.werewolf.reactnative;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.yy.werewolf.reactnative.modules.IMNativeModule;
import com.yy.werewolf.reactnative.modules.ProfileNativeModule;
import com.yy.werewolf.reactnative.modules.RankListNativeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules for JavaScript, each made with the activity that hosts the React screen.
 */
public class MyReactPackage implements ReactPackage {

    /**
     * Kept for the package's lifetime and handed to each module it creates.
     */
    private final Activity activity;

    public MyReactPackage(Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh list of three new module instances, so separate React contexts
        // do not share module objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IMNativeModule(reactContext, activity));
        modules.add(new ProfileNativeModule(reactContext, activity));
        modules.add(new RankListNativeModule(reactContext, activity));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means this package adds no native UI components.
        return Collections.emptyList();
    }
}
