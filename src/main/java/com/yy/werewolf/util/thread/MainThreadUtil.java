/*
 * Returns true only when the calling thread's looper is the main looper.
 */
package com.yy.werewolf.util.thread;

import android.os.Looper;

/**
 * Thread checks.
 */
public class MainThreadUtil {
    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
