/*
 * Compresses outgoing request bodies with gzip for the hosts listed in a fixed set and marks them
 * with a Content-Encoding header. The body is wrapped in a streaming body that compresses while
 * OkHttp writes it, so the whole payload is never compressed ahead of time.
 */
package com.yy.werewolf.model.http.okinterceptors;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    // Hosts whose request bodies are sent gzip-compressed
    private static final Set<String> gzipHosts = new HashSet<>(Arrays.<String>asList());

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The request passes through unchanged when it has no body, already declares an encoding,
        // or targets a host outside gzipHosts; otherwise only the header and body change and the
        // method is kept.
        return request.body() == null || request.header("Content-Encoding") != null
                || !gzipHosts.contains(request.url().host()) ? chain.proceed(
                request) : chain.proceed(request.newBuilder().header(
                "Content-Encoding", "gzip").method(request.method(),
                this.gzip(request.body())).build());
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            public MediaType contentType() {
                return body.contentType();
            }

            public long contentLength() {
                // The compressed size is unknown until writing ends, so -1 tells OkHttp to stream
                // the body without a fixed Content-Length.
                return -1L;
            }

            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing flushes the remaining deflated data and writes the gzip trailer; without
                // it the server would receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
