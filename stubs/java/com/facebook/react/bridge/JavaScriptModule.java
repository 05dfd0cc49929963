/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * a module of the JS side that native code calls through ReactContext.getJSModule.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
