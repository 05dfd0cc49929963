/*
 * Dispatches Android messages to methods by message id. The constructor scans the runtime class
 * and each superclass below YYHandler once for methods annotated with MessageHandler.
 * handleMessage looks up msg.what in that table and invokes the method on this handler, with
 * msg.obj as its argument array.
 */
package com.im.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalremex.utils.IMLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A Handler whose methods marked {@code @MessageHandler(message = id)} receive the messages of
 * that id; the message's obj is the Object[] of arguments the method is called with.
 */
public class YYHandler extends Handler {
    private static final String TAG = "YYHandler";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private final Map<Integer, Method> methods = new HashMap<Integer, Method>();

    public YYHandler(Looper looper) {
        super(looper);
        // Walks from the most derived class upward and stops before YYHandler itself, so annotated
        // methods declared in YYHandler are never collected.
        for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler annotation = m.getAnnotation(MessageHandler.class);
                // The first method found for an id is kept, so a subclass method with the same id
                // takes precedence over a superclass one.
                if (annotation != null && !methods.containsKey(annotation.message())) {
                    // Lets private handler methods be invoked by reflection.
                    m.setAccessible(true);
                    methods.put(annotation.message(), m);
                }
            }
        }
    }

    public boolean canHandleMessage(int message) {
        return methods.containsKey(message);
    }

    @Override
    public void handleMessage(Message msg) {
        Method m = methods.get(msg.what);
        if (m == null) {
            return;
        }
        // An obj that is not an Object[] (including null) calls the method with no arguments; a
        // method that takes parameters then gets IllegalArgumentException, which is only logged.
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : new Object[0];
        try {
            m.invoke(this, args);
        } catch (IllegalAccessException e) {
            IMLog.error(TAG, "message %d: %s", msg.what, e);
        } catch (IllegalArgumentException e) {
            IMLog.error(TAG, "message %d: %s", msg.what, e);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the handler method itself are unwrapped and rethrown on the
            // looper thread, unlike the two reflection errors above, which are only logged.
            throw new RuntimeException(e.getCause());
        }
    }
}
