/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * the promise a JS call waits on; native code settles it once.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(Throwable reason);
}
