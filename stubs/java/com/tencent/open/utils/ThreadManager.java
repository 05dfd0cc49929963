package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for QQ's SDK: the handler of the main thread. */
public class ThreadManager {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
