/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * a module of native methods that JS calls by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void onCatalystInstanceDestroy();
}
