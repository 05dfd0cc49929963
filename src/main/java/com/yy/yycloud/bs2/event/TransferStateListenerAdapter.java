package com.yy.yycloud.bs2.event;

import android.os.Handler;
import android.os.Message;

import com.yy.yycloud.bs2.transfer.Transfer;

import java.lang.ref.WeakReference;

/**
 * Create on a thread with a Looper; onStateChanged then runs on that thread.
 */
public abstract class TransferStateListenerAdapter implements TransferStateListener {
    /**
     * Handler that moves the callbacks from the transfer worker thread to the
     * thread that created this listener.
     */
    private Handler handler = new StateHandler(this);

    static class StateHandler extends Handler {
        /**
         * Weak, so a collected listener simply stops receiving queued states.
         */
        WeakReference<TransferStateListenerAdapter> listener;

        StateHandler(TransferStateListenerAdapter target) {
            listener = new WeakReference<TransferStateListenerAdapter>(target);
        }

        public void handleMessage(Message msg) {
            TransferStateListenerAdapter stateChangeListener = listener.get();
            if (stateChangeListener != null) {
                if (msg.obj instanceof Transfer.TransferState) {
                    stateChangeListener.onStateChanged((Transfer.TransferState) msg.obj);
                }
            }
        }
    }

    /**
     * Queued, so onStateChanged runs after the transfer has moved on, in posting order.
     */
    public void transferStateChanged(Transfer.TransferState state) {
        Message msg = new Message();
        msg.obj = state;
        handler.sendMessage(msg);
    }

    /**
     * State change callback method. This method is called on the thread that
     * created this listener.
     * 
     * @param state
     *            The new state of the transfer.
     */
    public abstract void onStateChanged(Transfer.TransferState state);

}
