/*
 * Performs one object delete as a Callable on TransferManager's executor. call runs execute, which
 * logs the settings and runs doDelete. doDelete marks the task InProgress, builds a DeleteRequest
 * carrying the stored options, calls the API client and marks the task Completed. On any exception
 * execute records it, marks the task Failed and rethrows. The state and exception fields are
 * volatile because DeleteTransferImpl reads them from other threads.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.client.ClientConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.model.BaseRequest;
import com.yy.yycloud.bs2.model.DeleteRequest;
import com.yy.yycloud.bs2.util.Logger2;
import com.yy.yycloud.bs2.event.TransferStateListener;
import com.yy.yycloud.bs2.transfer.result.DeleteTaskResult;

import java.util.Map;
import java.util.concurrent.Callable;

class DeleteTask implements Callable {
    private static Logger2 log = Logger2.getLogger(DeleteTask.class);

    /** bs2 API client */
    private ApiClient service;

    /** bucket name */
    private String bucket;
    /** object key */
    private String key;

    /**
     * Stays Waiting until the executor runs the task; each later change is also pushed to
     * stateListener.
     */
    private volatile Transfer.TransferState state = Transfer.TransferState.Waiting;

    /** transfer state listener */
    private TransferStateListener stateListener;

    private Map<String, String> metadata;
    private Map<String, String> headers;

    /**
     * Options left null keep the request's own defaults, since applyOptions sets only the non-null
     * ones.
     */
    private Integer retryTimes;
    private Integer retryInterval;
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private ClientConfig config;
    private DnsResolver listener;

    /**
     * Set only when execute fails; it stays null while the delete runs and after success.
     */
    private volatile BS2ClientException exception;

    public DeleteTask(ApiClient apiClient, String bucket, String key, ClientConfig config, Integer retryTimes,
            Integer retryInterval, Integer connectTimeout, Integer readTimeout, Integer writeTimeout,
            Map<String, String> headers, Map<String, String> metadata, DnsResolver listener,
            TransferStateListener stateListener) {

        this.service = apiClient;
        this.bucket = bucket;
        this.key = key;
        this.config = config;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.headers = headers;
        this.metadata = metadata;
        this.listener = listener;
        this.stateListener = stateListener;
    }

    /**
     * Prefixes each line with this task's hash code, so lines from concurrent tasks can be told
     * apart.
     */
    private void logInfo(String format, Object... args) {
        log.info(String.format("[%d] ", this.hashCode()) + String.format(format, args));
    }

    private void logError(String format, Object... args) {
        log.error(String.format("[%d] ", this.hashCode()) + String.format(format, args));
    }

    /**
     * These run on the executor thread, so the listener is called there. The listener is used
     * without a null check, and TransferManager.delete rejects a null one.
     */
    private void markInProgress() throws InterruptedException {
        this.state = Transfer.TransferState.InProgress;
        stateListener.transferStateChanged(state);
    }

    private void markCompleted() throws InterruptedException {
        this.state = Transfer.TransferState.Completed;
        stateListener.transferStateChanged(state);
    }

    private void markFailed() {
        this.state = Transfer.TransferState.Failed;
        stateListener.transferStateChanged(state);
    }

    /**
     * Copies metadata and headers onto the request entry by entry and sets each retry or timeout
     * option only when given. It always sets the client config and DNS resolver, either of which
     * may be null.
     */
    private void applyOptions(BaseRequest<? extends BaseRequest> request) {
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                request.addMetadata(entry.getKey(), entry.getValue());
            }
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (retryTimes != null) {
            request.setRetryTimes(retryTimes.intValue());
        }

        if (retryInterval != null) {
            request.setRetryInterval(retryInterval.intValue());
        }

        if (connectTimeout != null) {
            request.setConnectTimeout(connectTimeout.intValue());
        }

        if (readTimeout != null) {
            request.setReadTimeout(readTimeout.intValue());
        }

        if (writeTimeout != null) {
            request.setWriteTimeout(writeTimeout);
        }
        
        request.setClientConfig(this.config)
            .setDnsResolver(this.listener);
    }
    
    /**
     * Keeps a BS2ClientException as it is and wraps anything else. E.g. an InterruptedException
     * becomes a BS2ClientException whose message is its toString and whose cause is the original
     * exception.
     */
    private void recordException(Exception e) {
        if (e instanceof BS2ClientException) {
            this.exception = (BS2ClientException)e;
            return;
        }
        
        this.exception = new BS2ClientException(e.toString(), e);
    }
    
    public DeleteTaskResult execute() throws Exception {
        logInfo("bucket :%s, key :%s, retryTimes : %d, retryInterval : %d, connectTimeout :%d, readTimeout :%d, writeTimeout :%d",
                bucket, key, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout);

        try {
            return doDelete();
        } catch (Exception e) {
            logError("deletecallable throws exception, e :%s", e.toString());
            
            // Recorded before markFailed, so a listener reacting to Failed can already read
            // getException.
            recordException(e);
            markFailed();
            
            // Rethrown so the executor's Future completes exceptionally and waitForDeleteResult
            // can report the failure.
            throw e;
        }
    }
    
    private DeleteTaskResult doDelete() throws InterruptedException {
        markInProgress();

        logInfo("delete starts");

        DeleteRequest request = new DeleteRequest();
        applyOptions(request);

        request.setBucketName(bucket).setKeyName(key);

        // The returned DeleteResult is not kept; an exception thrown here goes to execute's catch.
        service.delete(request);

        logInfo("delete complete");
        markCompleted();

        final DeleteTaskResult ret = new DeleteTaskResult();
        
        return ret;
    }


    public Transfer.TransferState getState() {
        return state;
    }

    public BS2ClientException getException() {
        return exception;
    }
    
    @Override
    public Object call() throws Exception {
        return execute();
    }

}
