/*
 * Stand-in for the outside com.yy.androidlib AsyncHttp (not served by any registry), written from its callers:
 * GET, or POST of a url-encoded form, over okhttp3 off the main thread; the result is handed back on the main
 * thread, a 2xx answer to onSuccess and anything else to onFailure.
 */
package com.yy.androidlib.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AsyncHttp {

    public interface ResultCallback {
        void onSuccess(String url, int statusCode, String result);

        void onFailure(String url, int statusCode, int errorCode, Throwable error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private AsyncHttp() {
    }

    public static void get(String url, ResultCallback callback) {
        send(url, new Request.Builder().url(url).get(), callback);
    }

    public static void post(String url, List<FormEntry> params, ResultCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (FormEntry entry : params) {
            form.add(entry.name, entry.value == null ? "" : entry.value);
        }
        send(url, new Request.Builder().url(url).post(form.build()), callback);
    }

    private static void send(final String url, Request.Builder request, final ResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onFailure(url, 0, -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    main.post(() -> callback.onSuccess(url, code, body));
                } else {
                    main.post(() -> callback.onFailure(url, code, code, new IOException("HTTP " + code)));
                }
            }
        });
    }
}
