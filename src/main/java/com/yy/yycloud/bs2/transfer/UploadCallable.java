/*
 * Uploads one input stream, optionally backed by a file, to a bucket and key, and reports progress
 * to a listener. upload() sends the data as a single request or as a series of fixed-size parts. A
 * multipart upload either resumes an existing uploadId, asking the server for the last part and
 * skipping the bytes already sent, or starts a new upload; parts are then read from the shared
 * stream until one carries zero bytes, and the upload is completed. Cancellation works through a
 * volatile flag that other threads may set; each step checks it and throws InterruptedException.
 * Statistics are reported once when upload() exits.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.model.BaseRequest;
import com.yy.yycloud.bs2.model.CompleteMultiPartRequest;
import com.yy.yycloud.bs2.model.CompleteMultiPartResult;
import com.yy.yycloud.bs2.model.GetLastPartRequest;
import com.yy.yycloud.bs2.model.InitMultiPartRequest;
import com.yy.yycloud.bs2.model.LastPartResult;
import com.yy.yycloud.bs2.model.UploadOnceRequest;
import com.yy.yycloud.bs2.model.UploadOnceResult;
import com.yy.yycloud.bs2.model.UploadPartRequest;
import com.yy.yycloud.bs2.model.UploadPartResult;
import com.yy.yycloud.bs2.config.ClientConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.stat.record.UploadStatRecord;
import com.yy.yycloud.bs2.util.Logger2;
import com.yy.yycloud.bs2.util.Preconditions;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.TransferProgressListener;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

class UploadCallable implements Callable

{
    private static Logger2 LOG = Logger2.getLogger(UploadCallable.class);

    /**
     * Used when no block size is given; every block size, given or default, is then clamped to the
     * range MIN_BLOCK_SIZE to MAX_BLOCK_SIZE in the constructor.
     */
    private static final long DEFAULT_BLOCK_SIZE = 512 * 1024;

    private static final long MIN_BLOCK_SIZE = 100*1024;

    private static final long MAX_BLOCK_SIZE = 4*1024*1024;

    // config param
    private String bucket;

    private String key;

    private ClientConfig metadata;

    private Integer retryTimes;

    private Integer retryInterval;

    private Integer connectTimeout;

    private Integer readTimeout;

    private Integer writeTimeout;

    private Map<String, String> headers;

    private Map<String, String> params;

    private DnsResolver extraConfig;

    /**
     * When true, the whole stream goes in one request, even if it is large or an uploadId was
     * given.
     */
    private boolean forceOnceUpload;

    /**
     * Size requested for each part, and also the largest known size that is sent in a single
     * request.
     */
    private Long blockSize;

    // upload param

    private String uploadId;

    /**
     * Read in order by every part request; a resumed upload first skips the bytes the server
     * already holds.
     */
    private InputStream inputStream;

    /**
     * Only used to build the resume record; when it is null, no record is ever created.
     */
    private File file;

    /**
     * Sent as the txrequestid header on every request of this transfer and stored in the
     * statistics, so all of them share one id.
     */
    private String txRequestId;

    // control param
    private TransferProgressListener listener;

    /**
     * Set from other threads through markCancelled or cancelAndGetPersistableTransfer and polled
     * by checkInterrupted between steps.
     */
    private volatile boolean cancelled = false;

    /**
     * Read by the handle while the upload runs; a resumed upload first sets it to the byte count
     * reported by the server.
     */
    private volatile long bytesTransferred = 0;

    /**
     * -1 means the size is unknown, which turns off the single-request path and the size checks.
     */
    private volatile long totalSize = 0;

    private volatile Transfer.TransferState state = Transfer.TransferState.Waiting;

    /* Records information about the data that has been uploaded thus far.  Not final. */
    private volatile PersistableUpload persistableTransfer = null;

    private ApiClient client;

    private UploadStatRecord statistics;

    /**
     * Holds the failure from upload() so callers can read it without waiting on the future.
     */
    private volatile BS2ClientException clientException;

    @Override
    public Object call() throws Exception
    {
        return upload();
    }

    public UploadCallable(ApiClient client, String bucket, String key, String uploadId, final InputStream inputStream, final File file, long totalSize, Long blockSize, boolean forceOnceUpload, ClientConfig metadata, Integer retryTimes, Integer retryInterval, Integer connectTimeout, Integer readTimeout, Integer writeTimeout, Map<String, String> headers, Map<String, String> params, DnsResolver extraConfig, TransferProgressListener listener)
    {
        this.client = client;
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
        this.inputStream = inputStream;
        this.file = file;
        this.totalSize = totalSize;

        this.forceOnceUpload = forceOnceUpload;
        this.metadata = metadata;
        this.retryTimes = retryTimes;
        this.retryInterval = retryInterval;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;

        this.headers = headers;
        this.params = params;

        this.extraConfig = extraConfig;

        this.listener = listener;

        // Example of the clamp: null gives 512 KiB, 50 KiB is raised to 100 KiB, and 8 MiB is cut
        // to 4 MiB.
        this.blockSize = blockSize != null ? blockSize : DEFAULT_BLOCK_SIZE;
        this.blockSize = Math.max(this.blockSize, MIN_BLOCK_SIZE);
        this.blockSize = Math.min(this.blockSize, MAX_BLOCK_SIZE);


        this.txRequestId = Preconditions.newRequestId();

        statistics = new UploadStatRecord();
        statistics.startTime = System.currentTimeMillis();
        statistics.requestId = txRequestId;
        statistics.bucket = bucket;
        statistics.key = key;
        statistics.uploadId = uploadId;
        statistics.forceOnceUpload = forceOnceUpload ? 1 : 0;
        statistics.blockSize = this.blockSize;
        statistics.retryTimes = retryTimes;
        statistics.retryInterval = retryInterval;
        statistics.connectTimeout = connectTimeout;
        statistics.readTimeout = readTimeout;
        statistics.writeTimeout = writeTimeout;
        statistics.partNumber = 0;
        statistics.bytesCompleted = 0L;

        // An unknown size (-1) is stored as null rather than as a negative number.
        statistics.totalSize = totalSize == -1 ? null : totalSize;

    }

    private void logInfo(String fmt, Object... args)
    {
        // The hashCode prefix tells apart log lines from uploads that run at the same time.
        LOG.info(String.format("[%d] ", hashCode()) + String.format(fmt, args));
    }

    private void logDebug(String fmt, Object... args)
    {
        LOG.debug(String.format("[%d] ", hashCode()) + String.format(fmt, args));
    }

    private void startTransfer() throws InterruptedException
    {
        checkInterrupted();
        state = Transfer.TransferState.InProgress;
        listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_STARTED_EVENT, bytesTransferred));
    }

    /**
     * Records what is needed to resume: bucket, key, file path with backslashes turned into
     * slashes, uploadId and block size; the listener receives it, and cancel returns it.
     */
    private void savePersistableTransfer() throws InterruptedException
    {
        checkInterrupted();
        if(file != null)
        {
            persistableTransfer = new PersistableUpload(bucket, key, file.getPath().replace("\\", "/"), uploadId, blockSize);
            listener.onPersistableTransfer(persistableTransfer);
        }
    }

    private void notifyPartStarted() throws InterruptedException
    {
        checkInterrupted();
        listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_STARTED_EVENT, bytesTransferred));
    }

    private void notifyPartCompleted() throws InterruptedException
    {
        checkInterrupted();
        listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_PART_COMPLETED_EVENT, bytesTransferred));
    }

    private void notifyCompleted() throws InterruptedException
    {
        checkInterrupted();
        state = Transfer.TransferState.Completed;
        listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_COMPLETED_EVENT, bytesTransferred));
    }

    private void handleFailure()
    {
        // A cancel flag that is set takes priority, so an error raised after markCancelled is
        // reported as Canceled, not Failed.
        if(isCancelled())
        {
            notifyCanceled();
        }
        else
        {
            state = Transfer.TransferState.Failed;
            listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_FAILED_EVENT, bytesTransferred));
        }

    }

    private void notifyCanceled()
    {
        state = Transfer.TransferState.Canceled;
        listener.progressChanged(new ProgressEvent(ProgressEventType.TRANSFER_CANCELED_EVENT, bytesTransferred));
    }


    /**
     * Adds caller params and headers, then the txrequestid header, and sets only the timeouts and
     * retries that are non-null, so null options leave the request defaults in place.
     */
    private void applyRequestParams(BaseRequest<? extends BaseRequest> request)
    {
        if(params != null)
        {
            for(Map.Entry<String, String> entry : params.entrySet())
            {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }

        if(headers != null)
        {
            for(Map.Entry<String, String> entry : headers.entrySet())
            {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        request.addHeader("txrequestid", txRequestId);

        if(retryTimes != null) request.withRetryTimes(retryTimes);
        if(retryInterval != null) request.withRetryInterval(retryInterval);
        if(connectTimeout != null) request.withConnectTimeout(connectTimeout);
        if(readTimeout != null) request.withReadTimeout(readTimeout);
        if(writeTimeout != null) request.withWriteTimeout(writeTimeout);
        request.withConfig(metadata).withDnsResolver(extraConfig);
    }

    private void recordException(Exception e)
    {
        // Any exception that is not a BS2ClientException is wrapped, so getException always
        // returns that one type.
        if (e instanceof BS2ClientException)
        {
            clientException = (BS2ClientException)e;
        }
        else
        {
            clientException = new BS2ClientException(e.toString(), e);
        }

    }

    public UploadResult upload() throws Exception
    {
        logInfo("bucket :%s, key :%s, uploadId :%s , size :%d , blockSize :%d, retryTimes : %d, retryInterval : %d, connectTimeout :%d, readTimeout :%d, writeTimeout :%d, forceOnceUpload : %b",
                bucket, key, uploadId, totalSize, blockSize, retryTimes, retryInterval, connectTimeout, readTimeout, writeTimeout, forceOnceUpload);

        try
        {
            statistics.uploadStartTime = System.currentTimeMillis();
            // Example: a new upload of 300 KiB with a 512 KiB block size goes in one request; an
            // unknown size, an existing uploadId or a size above the block size goes multipart,
            // unless forceOnceUpload is set.
            if ((uploadId == null && totalSize != -1 && totalSize <= blockSize) || forceOnceUpload)
            {
                return uploadOnce();
            }
            else
            {
                return uploadMultipart();
            }

        }
        catch (InterruptedException e)
        {
            // Reached when checkInterrupted sees the cancel flag; the exception is rethrown so the
            // future finishes with it.
            logDebug("uploadcallable canceled, e :%s", e.toString());

            statistics.canceled = 1;
            notifyCanceled();
            throw e;
        }
        catch (Exception e)
        {
            logDebug("uploadcallable throws exception, e :%s", e.toString());
            // Other failures set the state to Failed, or to Canceled if the flag was set
            // meanwhile, and are rethrown to the future.
            statistics.extra = Preconditions.exceptionToString(e);
            recordException(e);
            handleFailure();
            throw e;
        }
        finally
        {
            // Runs on success, cancel and failure alike, so each upload reports its statistics
            // exactly once.
            statistics.endTime = System.currentTimeMillis();
            StatReporter.reportUploadStat(statistics);
        }
    }

    /**
     * Sends the whole stream with totalSize, which is -1 when the single request was forced for a
     * stream of unknown size.
     */
    private UploadResult uploadOnce() throws InterruptedException
    {
        startTransfer();
        logInfo("once upload starts");

        checkInterrupted();

        statistics.onceUploadTime = System.currentTimeMillis();

        UploadOnceRequest request = new UploadOnceRequest();
        applyRequestParams(request);
        request.withBucket(bucket).withKey(key).withInputStream(inputStream).withSize(totalSize);

        UploadOnceResult uploadOnceResult = client.uploadOnce(request);

        logInfo("once upload complete, etag :%s, bytesTransfered :%d", uploadOnceResult.getEtag(), uploadOnceResult.getBytesTransferred());
        bytesTransferred += uploadOnceResult.getBytesTransferred();

        statistics.partNumber = 1;
        statistics.bytesCompleted =  bytesTransferred;

        notifyCompleted();

        UploadResult result = new UploadResult();
        result.setEtag(uploadOnceResult.getEtag());
        result.setResponseBody(uploadOnceResult.getResponseBody());
        return result;
    }

    private UploadResult uploadMultipart() throws InterruptedException
    {

        startTransfer();

        int partNumber;

        if (uploadId != null)
        {
            // On resume, the record is saved first with the uploadId the caller supplied.
            savePersistableTransfer();

            logInfo("upload is continue upload, get last part");
            checkInterrupted();

            statistics.getLastPartTime = System.currentTimeMillis();

            GetLastPartRequest getLastPartRequest = new GetLastPartRequest();

            applyRequestParams(getLastPartRequest);

            getLastPartRequest.withBucket(bucket).withKey(key).withUploadId(uploadId);
            LastPartResult lastPartResult = client.getLastPart(getLastPartRequest);

            // The server's values replace the local ones. Example: last part 3 with 2 MiB done
            // gives next part 4 and a skip of 2 MiB.
            uploadId = lastPartResult.getUploadId();
            partNumber = lastPartResult.getPartNumber() + 1;
            bytesTransferred = lastPartResult.getBytesCompleted();

            logInfo(String.format("get last part succ, uploadId %s, partnumber %s, bytesCompleted %d", uploadId, partNumber, bytesTransferred));

            statistics.resumePartNumber = partNumber;
            statistics.resumeBytes = bytesTransferred;
            statistics.partNumber = partNumber;
            statistics.bytesCompleted =  bytesTransferred;
        }
        else
        {
            logInfo("uploadtype is new, init multipart upload");
            checkInterrupted();

            statistics.initMultipartTime = System.currentTimeMillis();
            InitMultiPartRequest initMultiPartRequest = new InitMultiPartRequest();
            applyRequestParams(initMultiPartRequest);
            initMultiPartRequest.withBucket(bucket).withKey(key);
            uploadId = client.initMultiPartUpload(initMultiPartRequest).getUploadId();
            // Parts of a new upload are numbered from 0.
            partNumber = 0;
            logInfo("init multipart upload succ, uploadId %s", uploadId);

            // Saved only after init, because before it there is no uploadId to record.
            savePersistableTransfer();
        }
        statistics.uploadId = uploadId;

        if (bytesTransferred > 0)
        {
            try
            {
                // A skip that moves fewer bytes than requested would send parts from the wrong
                // offset, so it fails the upload.
                if (inputStream.skip(bytesTransferred) != bytesTransferred)
                {
                    throw new BS2ClientException("continue upload , unable to seek to last position");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new BS2ClientException(e.toString(), e);
            }
        }

        statistics.partsStartTime = System.currentTimeMillis();

        // Each pass sends one part of up to blockSize bytes from the current stream position; the
        // loop ends only by return or by exception.
        do
        {
            notifyPartStarted();
            logInfo("upload part, partSize :%d,  partNumber: %d", blockSize, partNumber);

            checkInterrupted();
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            applyRequestParams(uploadPartRequest);
            uploadPartRequest.withBucket(bucket).withKey(key).withUploadId(uploadId).withPartNumber(partNumber).withPartSize(blockSize).withInputStream(inputStream);
            UploadPartResult uploadPartResult = client.uploadPart(uploadPartRequest);
            logInfo("multipart upload succ , bytesTransfered: %d", uploadPartResult.getBytesTransferred());
            bytesTransferred += uploadPartResult.getBytesTransferred();
            notifyPartCompleted();

            // an empty part means the stream is exhausted, so finish the upload
            if(uploadPartResult.getBytesTransferred() == 0)
            {

                // A zero-byte part has already been sent when this check runs; zero bytes in total
                // means the stream had no data.
                if (bytesTransferred == 0)
                {
                    throw new BS2ClientException("input stream is empty");
                }

                // With a known size, the total sent must match it exactly once the stream is
                // exhausted.
                if (totalSize != -1) {
                    if( bytesTransferred != totalSize)
                    {
                        throw new BS2ClientException("input stream size not equals to size param");
                    }
                }

                logInfo("complete multipart upload , bytesCompleted: %d", bytesTransferred);
                checkInterrupted();

                statistics.completeTime = System.currentTimeMillis();

                CompleteMultiPartRequest completeMultiPartRequest = new CompleteMultiPartRequest();
                applyRequestParams(completeMultiPartRequest);

                // partNumber is the number of the empty part, which equals the count of parts with
                // data. Example: parts 0, 1 and 2 carry data and part 3 is empty, so the count is
                // 3.
                completeMultiPartRequest.withBucket(bucket).withKey(key).withUploadId(uploadId).withPartCount((long) partNumber);

                CompleteMultiPartResult completeMultiPartResult = client.completeMultiPartUpload(completeMultiPartRequest);

                logInfo("complete multipart upload upload succ , etag %s", completeMultiPartResult.getEtag());

                notifyCompleted();
                UploadResult result = new UploadResult();
                result.setEtag(completeMultiPartResult.getEtag());
                result.setResponseBody(completeMultiPartResult.getResponseBody());
                return result;
            }
            // Only parts that carry data advance the number, so the empty final part is not
            // counted.
            partNumber++;

            statistics.partNumber = partNumber;
            statistics.bytesCompleted =  bytesTransferred;

            // Fails as soon as more bytes than the stated size have been sent, without waiting for
            // the end of the stream.
            if(totalSize != -1 && bytesTransferred > totalSize)
            {
                throw new BS2ClientException("input stream size not equals to size param");
            }

        }while(true);
    }

    /**
     * Only sets the flag; a request already running finishes, and the stop happens at the next
     * checkInterrupted.
     */
    public void markCancelled()
    {
        this.cancelled = true;
    }

    /**
     * The record may still be null, both for stream-only uploads and before a new upload has been
     * initialised.
     */
    public PersistableUpload cancelAndGetPersistableTransfer()
    {
        cancelled = true;
        return persistableTransfer;
    }

    public boolean isCancelled()
    {
        return this.cancelled;
    }

    public void checkInterrupted() throws InterruptedException
    {
        if(isCancelled())
            throw new InterruptedException("upload is interrupted");
    }

    public Transfer.TransferState getState()
    {
        return state;
    }

    public long getBytesTransferred()
    {
        return bytesTransferred;
    }

    public long getTotalBytes()
    {
        return totalSize;
    }

    public BS2ClientException getException()
    {
        return clientException;
    }
}
