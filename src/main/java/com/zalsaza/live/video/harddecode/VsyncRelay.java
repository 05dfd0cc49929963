/*
 * Relays Choreographer frame callbacks to every registered VsyncNotifier through one shared
 * instance. Registering posts to the main thread, which starts the callback chain if it is idle.
 * Each doFrame calls all notifiers and reposts itself. The chain stops on the first frame that
 * finds no notifiers.
 */
package com.zalsaza.live.video.harddecode;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the display's vsync (Choreographer frames, on the main thread) to the registered
 * notifiers, as long as there is one.
 */
public class VsyncRelay implements Choreographer.FrameCallback {
    public interface VsyncNotifier {
        void OnVsyncArrived(long frameTimeNanos);
    }

    private static final VsyncRelay INSTANCE = new VsyncRelay();

    private final CopyOnWriteArrayList<VsyncNotifier> mNotifiers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, by the posted runnable and by doFrame, so a second
     * registration never starts a second chain.
     */
    private boolean mRunning = false;

    public static VsyncRelay getInstance() {
        return INSTANCE;
    }

    public void RegisterVsyncNotifier(VsyncNotifier notifier) {
        mNotifiers.addIfAbsent(notifier);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mRunning && !mNotifiers.isEmpty()) {
                    mRunning = true;
                    Choreographer.getInstance().postFrameCallback(VsyncRelay.this);
                }
            }
        });
    }

    public void UnRegisterVsyncNotifier(VsyncNotifier notifier) {
        // Removing the last notifier does not stop the chain at once; the next doFrame sees the
        // empty list and ends it.
        mNotifiers.remove(notifier);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mNotifiers.isEmpty()) {
            mRunning = false;
            return;
        }
        for (VsyncNotifier notifier : mNotifiers) {
            notifier.OnVsyncArrived(frameTimeNanos);
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
