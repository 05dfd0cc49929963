/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * a promise that hands its value to the resolve callback, or the error code and message to the
 * reject callback, of whoever called.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) {
            reject.invoke(code, message);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, e.getMessage());
    }

    @Override
    public void reject(Throwable reason) {
        reject(DEFAULT_ERROR, reason.getMessage());
    }
}
