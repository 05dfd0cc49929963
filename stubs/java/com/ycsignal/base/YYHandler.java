package com.ycsignal.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * Stand-in for the signalling SDK's event handler (outside SDK, not served): a Handler on the
 * main thread that calls the subclass's method marked @MessageHandler(message = what) with the
 * message's obj.
 */
public class YYHandler extends Handler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    public YYHandler() {
        super(Looper.getMainLooper());
    }

    public YYHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler h = m.getAnnotation(MessageHandler.class);
                if (h != null && h.message() == msg.what) {
                    try {
                        m.setAccessible(true);
                        if (m.getParameterTypes().length == 0) {
                            m.invoke(this);
                        } else {
                            m.invoke(this, msg.obj);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException("handler of message " + msg.what + " failed", e);
                    }
                    return;
                }
            }
        }
    }
}
