/*
 * Stand-in for the outside com.yy.androidlib NotificationCenter (not served by any registry), written from its
 * callers: getObserver(T) returns a T whose every call is handed to each added observer that implements T, on the
 * main thread (at once when the caller is on it, else posted to it).
 */
package com.yy.androidlib.util.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum NotificationCenter {
    INSTANCE;

    private final List<Object> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Object observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObserver(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Runnable call = () -> forward(type, method, args);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
            return defaultValue(method.getReturnType());
        });
    }

    private void forward(Class<?> type, Method method, Object[] args) {
        for (Object observer : observers) {
            if (type.isInstance(observer)) {
                try {
                    method.setAccessible(true);
                    method.invoke(observer, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        return type == void.class || !type.isPrimitive() ? null : Array.get(Array.newInstance(type, 1), 0);
    }
}
