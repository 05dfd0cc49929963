/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * a function of the JS side that native code calls back.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
