package com.yy.werewolf.model.callback;

/**
 * Share results of ShareModel, broadcast through NotificationCenter to every observer
 * implementing them.
 */
public interface ShareCallback {

    interface OnShare {
        void onShareSuc(int channel, int reqId);

        void onShareError(int channel, String msg, int reqId);
    }
}
