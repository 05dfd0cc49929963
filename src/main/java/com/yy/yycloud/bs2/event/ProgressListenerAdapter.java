package com.yy.yycloud.bs2.event;

import android.os.Handler;
import android.os.Message;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

import java.lang.ref.WeakReference;

/**
 * Callbacks reach onProgress and onPersist on the thread that created the listener, so that thread
 * needs a Looper when the Handler is built.
 */
public abstract class ProgressListenerAdapter implements TransferProgressListener {
    /**
     * Handler that moves the callbacks from the transfer worker thread to the
     * thread that created this listener.
     */
    private Handler handler = new ProgressHandler(this);

    static class ProgressHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a discarded listener alive; messages that arrive
         * after it is collected are dropped.
         */
        WeakReference<ProgressListenerAdapter> listener;

        ProgressHandler(ProgressListenerAdapter target) {
            listener = new WeakReference<ProgressListenerAdapter>(target);
        }

        public void handleMessage(Message msg) {
            ProgressListenerAdapter progressListenerAdapter = listener.get();
            if (progressListenerAdapter != null) {
                // Messages carrying any other object are ignored.
                if (msg.obj instanceof ProgressEvent) {
                    progressListenerAdapter.onProgress((ProgressEvent) msg.obj);
                } else if (msg.obj instanceof PersistableTransfer) {
                    progressListenerAdapter.onPersist((PersistableTransfer) msg.obj);
                }
            }
        }
    }

    @Override
    public void progressChanged(ProgressEvent progressEvent) {
        // Only queues the event; the transfer thread does not wait for onProgress to run.
        Message msg = new Message();
        msg.obj = progressEvent;
        handler.sendMessage(msg);
    }

    @Override
    public void onPersistableTransfer(PersistableTransfer persistableTransfer) {
        Message msg = new Message();
        msg.obj = persistableTransfer;
        handler.sendMessage(msg);
    }

    /**
     * Progress callback method. This method is called on the thread that
     * created this listener.
     * 
     * @param progressEvent
     *            The progress object for the request.
     */
    public abstract void onProgress(ProgressEvent progressEvent);

    /**
     * PersistableTransfer callback method. This method is called on the thread
     * that created this listener.
     * 
     * @param persistableTransfer
     *            The persistableTransfer info for the request.
     */
    public abstract void onPersist(PersistableTransfer persistableTransfer);

}
