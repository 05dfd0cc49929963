/*
 * Builds the request object the service keeps between calls: a context, a new UpdateInfo holding a
 * config snapshot, and a state.
 */
package com.yy.yyappupdate;

import android.content.Context;

public class UpdateRequests {
    static ContextRequest createRequest(long fileId, long versionId, AppUpdateConfig config) {
        ContextRequest request = new ContextRequest(config);

        request.info.fileId = fileId;
        request.info.versionId = versionId;
        // The constructor leaves STATE_UNSET, so a created request starts at STATE_IDLE.
        request.state = ContextRequest.STATE_IDLE;

        return request;
    }

    public static class ContextRequest extends RequestBase {
        public Context context;

        public ContextRequest(AppUpdateConfig config) {
            this.context = config.context;
            this.info = new UpdateInfo();
            this.info.configSnapshot = new UpdateInfo.ConfigSnapshot(config);
        }
    }

    public static class RequestBase {
        public static final int STATE_UNSET = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_DONE = 2;

        public UpdateInfo info;
        /**
         * Declared volatile so a state written by a worker thread is seen by the thread that
         * checks it.
         */
        public volatile int state = STATE_UNSET;
    }
}
