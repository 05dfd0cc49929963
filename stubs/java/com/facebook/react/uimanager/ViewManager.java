/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * makes the native views of one JS component type.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
