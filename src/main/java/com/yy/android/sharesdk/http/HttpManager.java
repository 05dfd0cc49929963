/*
 * One shared pool runs the worker of each request on the pool's threads.
 */
package com.yy.android.sharesdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the controllers' HTTP requests on a small pool.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * At most two requests run at once. Any further request waits in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void sendRequest(HttpRequest request) {
        executor.execute(request.getWorker());
    }
}
