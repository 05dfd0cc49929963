package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

/**
 * A handle on one running upload: wait for its result, stop it, or stop it while keeping the
 * information needed to resume it later.
 */
public interface UploadHandle extends Transfer
{
    /**
     * Waits for this transfer to complete. This method will return only after the transfer has
     * completed (with or without errors), or this thread has been interrupted.
     *
     * @return The result of the transfer if the transfer completed successfully.
     * @throws BS2ServiceException
     *             If any errors were encountered in the server while processing the request.
     * @throws BS2ClientException
     *             If any errors were encountered in the client while making the request or handling
     *             the response.
     * @throws InterruptedException
     *             If this thread is interrupted while waiting for the transfer to complete.
     */
    UploadResult waitForUploadResult() throws BS2ServiceException,
                                                       BS2ClientException, InterruptedException;

    /**
     * Only asks the upload to stop. The running upload notices at its next cancellation check and
     * ends in the Canceled state.
     */
    void abort();
    
    /* Cancels the upload and returns the recorded information about the data
     * that has been transferred so far. May be null.
     */
    public PersistableUpload cancel();
}
