/*
 * Checks upload, resume and delete requests and turns each into an UploadCallable or DeleteTask.
 * It submits the task to an executor and returns a handle wrapping the Future and the task. Every
 * constructor ends in the three-argument one, which builds the one Bs2HttpTransfer that all of
 * this manager's tasks share. resume rebuilds an UploadRequest from a PersistableUpload and goes
 * through the same upload path with the stored upload ID. Without a supplied executor, each
 * manager gets its own pool from newPool.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.client.ClientConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.model.DeleteRequestBase;
import com.yy.yycloud.bs2.model.PersistedUploadRequest;
import com.yy.yycloud.bs2.model.UploadRequest;
import com.yy.yycloud.bs2.util.Preconditions;
import com.yy.yycloud.bs2.event.TransferProgressListener;
import com.yy.yycloud.bs2.event.TransferStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs upload, resumed upload and delete transfers on an executor and returns
 * handles to follow them.
 */
public class TransferManager {
    /**
     * Thread count of newPool's pool; with its unbounded queue this caps how many transfers run at
     * once, and the rest wait.
     */
    private final static int DEFAULT_POOL_SIZE = 10;
    /** bs2 http client */
    private ApiClient service;
    /** thread pool executor */
    private ExecutorService executor;

    public TransferManager() {
        this(null, null, newPool());
    }

    public TransferManager(DnsResolver listener) {
        this(null, listener, newPool());
    }

    public TransferManager(ClientConfig config) {
        this(config, null, newPool());
    }

    public TransferManager(ExecutorService executorService) {
        this(null, null, executorService);
    }

    public TransferManager(ClientConfig config, DnsResolver listener) {
        this(config, listener, newPool());
    }

    public TransferManager(DnsResolver listener, ExecutorService executorService) {
        this(null, listener, executorService);
    }

    public TransferManager(ClientConfig config, ExecutorService executorService) {
        this(config, null, executorService);
    }

    /**
     * The executor must not be null; config and listener may be, and go to Bs2HttpTransfer as
     * given.
     */
    public TransferManager(ClientConfig config, DnsResolver listener, ExecutorService executorService) {
        Preconditions.checkNotNull(executorService, "executor is not setted");

        this.service = new Bs2HttpTransfer(config, listener);
        this.executor = executorService;
    }

    /** continuously breakpoint upload, never delete uploaded part */
    public UploadHandle upload(UploadRequest request, String expectedUploadId) {
        // expectedUploadId is null for a fresh upload and the stored upload ID when called from
        // resume; the one-argument upload and resume check request for null before calling here.
        String bucket = request.getBucketName();
        String key = request.getKeyName();

        InputStream inputStream = request.getInputStream();
        Long size = request.getSize();

        File file = request.getFile();
        boolean forceMultiPart = request.isForceMultiPart();

        ClientConfig conf = request.getClientConfig();

        TransferProgressListener progressListener = request.getProgressListener();

        Preconditions.checkNotNull(bucket, "bucketname is not setted");
        Preconditions.checkNotNull(key, "keyname is not setted");
        Preconditions.checkNotNull(progressListener, "progressListener is not setted");

        Preconditions.checkNotEmpty(bucket, "bucketname can't be empty string");
        // An empty key is allowed only for forced multipart uploads, while the bucket must always
        // be non-empty.
        if (!forceMultiPart) {
            Preconditions.checkNotEmpty(key, "keyname can't be empty string");
        }

        // Exactly one source is accepted; a request with both a file and a stream, or with
        // neither, is rejected.
        if ((file == null && inputStream == null) || (file != null && inputStream != null)) {
            throw new IllegalArgumentException("input stream or file param invalid");
        }

        // For a file the size always comes from file.length(), replacing any size in the request.
        // An empty file fails the zero check before the stream is opened, and so does a missing
        // one, because File.length() then returns 0.
        if (file != null) {
            size = file.length();
            Preconditions.checkNotZero(size, "size can't be 0");
            try {
                // The stream is opened here on the caller's thread and handed to the task together
                // with the file.
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new BS2ClientException(e.toString(), e);
            }

            Preconditions.checkNotNull(inputStream, "file input stream is null");
        }else if (inputStream != null) {
            // A stream needs a declared size for forced multipart. Otherwise a missing size
            // becomes -1 to mark it unknown, and a given size must not be 0. E.g. a stream with
            // size null and forceMultiPart false goes on with size -1.
            if (forceMultiPart) {
                Preconditions.checkNotNull(size, "size is not setted");
            }

            if (size == null) {
                // size unknown
                size = -1L;
            } else {
                Preconditions.checkNotZero(size, "size can't be 0");
            }

        }

        // Part size and the retry and timeout options below may be null; the task receives them as
        // they are.
        Long partSize = request.getPartSize();

        Integer retryTimes = request.getRetryTimes();
        Integer retryInterval = request.getRetryInterval();
        Integer connectTimeout = request.getConnectTimeout();
        Integer readTimeout = request.getReadTimeout();
        Integer writeTimeout = request.getWriteTimeout();

        Map<String, String> headers = Preconditions.copyMap(request.getHeaders());
        Map<String, String> metadata = Preconditions.copyMap(request.getMetadata());
        
        DnsResolver dnsListener = request.getDnsResolver();

        UploadCallable task = new UploadCallable(service, bucket, key, expectedUploadId, inputStream, file, size,
                partSize, forceMultiPart, conf, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout,
                headers, metadata, dnsListener, progressListener);
        // UploadFutureHandle gets both the Future and the task, as DeleteTransferImpl does for
        // deletes.
        Future future = executor.submit(task);
        UploadHandle ret = new UploadFutureHandle(future, task);

        return ret;
    }

    public UploadHandle upload(UploadRequest request) {
        Preconditions.checkNotNull(request, "request is null");

        return upload(request, null);
    }

    public UploadHandle resume(PersistedUploadRequest request) {
        Preconditions.checkNotNull(request, "request is null");

        PersistableUpload persistableUpload = request.getPersistableUpload();
        Preconditions.checkNotNull(persistableUpload, "persist upload is null");

        // The persisted bucket, key, file path and part size rebuild the upload, while config,
        // progress listener and DNS resolver come from the resume request. The file must therefore
        // still exist at the stored path with non-zero length.
        UploadRequest uploadRequest = new UploadRequest();

        uploadRequest.setBucketName(persistableUpload.getBucket()).setKeyName(persistableUpload.getKey()).setFile(
                new File(persistableUpload.getFile())).setPartSize(persistableUpload.getPartSize()).setClientConfig(
                request.getClientConfig()).setProgressListener(request.getProgressListener()).setDnsResolver(
                request.getDnsResolver());
        
        // Each option is copied only when set, so unset ones keep UploadRequest's defaults.
        if (request.getRetryTimes() != null) {
            uploadRequest.setRetryTimes(request.getRetryTimes().intValue());
        }
        if (request.getRetryInterval() != null) {
            uploadRequest.setRetryInterval(request.getRetryInterval().intValue());
        }
        if (request.getConnectTimeout() != null) {
            uploadRequest.setConnectTimeout(request.getConnectTimeout().intValue());
        }
        if (request.getReadTimeout() != null) {
            uploadRequest.setReadTimeout(request.getReadTimeout().intValue());
        }
        if (request.getWriteTimeout() != null) {
            uploadRequest.setWriteTimeout(request.getWriteTimeout().intValue());
        }
        if (request.getMetadata() != null) {
            for (Map.Entry<String, String> entry : request.getMetadata().entrySet()) {
                uploadRequest.addMetadata(entry.getKey(), entry.getValue());
            }
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                uploadRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }
        
        // Passing the stored upload ID is what separates a resume from a fresh upload(request),
        // which passes null.
        return upload(uploadRequest, persistableUpload.getUploadId());
    }

    public DeleteTransfer delete(DeleteRequestBase request) {
        Preconditions.checkNotNull(request, "request is null");

        String bucket = request.getBucketName();
        String key = request.getKeyName();
        ClientConfig config = request.getClientConfig();
        TransferStateListener stateChangeListener = request.getStateListener();

        Preconditions.checkNotNull(bucket, "bucketname is not setted");
        Preconditions.checkNotNull(key, "keyname is not setted");
        // DeleteTask calls the state listener without a null check, so a delete must supply one;
        // TransferStateListener.NOOP serves when no callbacks are wanted.
        Preconditions.checkNotNull(stateChangeListener, "transferStateChangeListener is not setted");

        Preconditions.checkNotEmpty(bucket, "bucketname can't be empty string");
        Preconditions.checkNotEmpty(key, "key can't be empty string");

        Integer retryTimes = request.getRetryTimes();
        Integer retryInterval = request.getRetryInterval();
        Integer connectTimeout = request.getConnectTimeout();
        Integer readTimeout = request.getReadTimeout();
        Integer writeTimeout = request.getWriteTimeout();

        Map<String, String> headers = Preconditions.copyMap(request.getHeaders());
        Map<String, String> metadata = Preconditions.copyMap(request.getMetadata());
        
        DnsResolver dnsListener = request.getDnsResolver();

        // Options go to DeleteTask unchanged, and null ones leave the DeleteRequest defaults.
        DeleteTask task = new DeleteTask(service, bucket, key, config, retryTimes, retryInterval, connectTimeout,
                readTimeout, writeTimeout, headers, metadata, dnsListener, stateChangeListener);
        Future future = executor.submit(task);
        DeleteTransfer ret = new DeleteTransferImpl(future, task);

        return ret;
    }

    /** A ten-thread pool whose idle threads end, so it needs no shutdown. */
    private static ExecutorService newPool() {
        // Core and maximum are both ten and the LinkedBlockingQueue is unbounded, so the pool
        // never grows past ten threads and extra tasks queue instead of being rejected. Threads
        // idle for 60 seconds end.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

}
