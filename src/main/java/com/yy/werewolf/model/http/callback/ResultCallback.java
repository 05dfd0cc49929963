/*
 * Declares success and error handlers for a typed result and keeps the given clazz object in a
 * public field.
 */
package com.yy.werewolf.model.http.callback;

public abstract class ResultCallback<T> {
    public Object clazz;

    public ResultCallback(Object clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(int errorCode, String errorMsg);
}
