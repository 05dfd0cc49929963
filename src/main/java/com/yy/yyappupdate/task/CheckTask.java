/*
 * Builds a signed query from the config snapshot, fetches the server's JSON answer and maps its
 * code to 200, 204 or 101. On 200 it fills both the QueryResult and the shared UpdateInfo with the
 * version, APK URL, APK path and size. run wraps this for an executor: it marks the request
 * running, marks it done only on 200, and posts the result to the listener through the notifier
 * handler. execute() runs the same check on the calling thread and leaves request state and
 * listener alone. request, notifier and listener are package fields set after build, and a
 * listener needs a notifier.
 */
package com.yy.yyappupdate.task;

import android.content.Context;
import android.os.Handler;

import com.yy.yyappupdate.UpdateInfo;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.callback.data.QueryResult;
import com.yy.yyappupdate.listener.CheckListener;
import com.yy.yyappupdate.log.UpdateLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Asks the update server whether a version newer than the source version exists (mode 1 the
 * latest, mode 3 the given file and version ids; event 800/801 marks a silent/forced check). A
 * found version puts its APK URL and file into the request and moves it to STATE_DONE.
 */
public class CheckTask implements Runnable {
    private final Context context;
    private final int mode;
    private final int event;
    private final UpdateInfo info;

    ContextRequest request;
    Handler notifier;
    CheckListener listener;

    private CheckTask(Builder builder) {
        this.context = builder.context;
        this.mode = builder.mode;
        this.event = builder.event;
        this.info = builder.info;
    }

    @Override
    public void run() {
        // request is optional: without it, run still checks and reports but tracks no state.
        if (request != null) {
            request.state = ContextRequest.STATE_RUNNING;
        }
        final QueryResult result = new QueryResult();
        final int type = execute(result);
        // Only a 200 answer moves the request to STATE_DONE; after 204 or 101 it stays in
        // STATE_RUNNING.
        if (type == CheckListener.UPDATE && request != null) {
            request.state = ContextRequest.STATE_DONE;
        }
        if (listener != null) {
            // Posting delivers the callback on the handler's thread, not the worker that ran the
            // check. result is final, so the posted runnable reads the object that execute filled.
            notifier.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryResult(type, result);
                }
            });
        }
    }

    public int execute() {
        return execute(new QueryResult());
    }

    /**
     * Fills result and returns 200 (newer version), 204 (none) or 101 (failed).
     */
    int execute(QueryResult result) {
        UpdateInfo.ConfigSnapshot config = info.configSnapshot;
        // Integer division sends the time in whole seconds: 12,999 ms is sent as 12.
        String url = UpdateHttp.host() + "/check?" + UpdateHttp.signedQuery(config.signKey,
                "productId", config.productId, "sourceVersion", config.sourceVersion,
                "channel", config.channel, "appId", config.appId,
                "fileId", String.valueOf(info.fileId), "versionId", String.valueOf(info.versionId),
                "mode", String.valueOf(mode), "event", String.valueOf(event),
                "time", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            JSONObject answer = new JSONObject(UpdateHttp.get(url));
            int code = answer.getInt("code");
            UpdateLog.info("check " + config.sourceVersion + " -> " + code);
            if (code != CheckListener.UPDATE) {
                // Any code other than 200 or 204 is reported as 101, so 500 becomes 101 and
                // listeners see only the three values.
                return code == CheckListener.NO_UPDATE ? code : CheckListener.ERROR;
            }
            result.version = answer.getString("version");
            result.apkUrl = answer.getString("apkUrl");
            // optLong gives 0 when size is absent. A missing version or apkUrl throws
            // JSONException instead and yields 101.
            result.size = answer.optLong("size");
            // The file is named productId-version.apk in downloadDir, so product "p1" at version
            // "2.1" gives p1-2.1.apk.
            File apk = new File(config.downloadDir, config.productId + "-" + result.version + ".apk");
            // A file counts as downloaded only when its length equals the reported size: a 4 MB
            // file against a size of 5 MB does not.
            result.downloaded = apk.exists() && apk.length() == result.size;
            // DownloadTask reads these shared fields next: the first URL, apkPath and apkSize.
            info.urls = Collections.singletonList(result.apkUrl);
            info.targetVersion = result.version;
            info.apkPath = apk.getPath();
            info.apkSize = result.size;
            return code;
        } catch (IOException | JSONException e) {
            UpdateLog.warn("check failed: " + e);
            return CheckListener.ERROR;
        }
    }

    /**
     * Nothing is validated at build time. setInfo is required, because execute reads info on its
     * first line.
     */
    public static class Builder {
        private Context context;
        private int mode;
        private int event;
        private UpdateInfo info;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setEvent(int event) {
            this.event = event;
            return this;
        }

        public Builder setInfo(UpdateInfo info) {
            this.info = info;
            return this;
        }

        public CheckTask build() {
            return new CheckTask(this);
        }
    }
}
