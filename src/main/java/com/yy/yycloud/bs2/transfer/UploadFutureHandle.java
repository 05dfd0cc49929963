/*
 * Joins the Future from running an UploadCallable with the callable itself: waiting for the result
 * goes through the future, while state, progress, the last exception and cancellation are read
 * from or sent to the callable directly, so they work while the upload is still running.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.util.Logger2;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class UploadFutureHandle implements UploadHandle
{
    private static Logger2 LOG = Logger2.getLogger(UploadFutureHandle.class);

    private UploadCallable uploadCallable;

    private Future<UploadResult> future;

    public UploadFutureHandle(Future<UploadResult> future, UploadCallable uploadCallable)
    {
        this.future = future;
        this.uploadCallable = uploadCallable;
    }

    @Override
    public UploadResult waitForUploadResult() throws BS2ServiceException, BS2ClientException, InterruptedException
    {
        try
        {
            return future.get();
        }
        catch (ExecutionException e)
        {
            LOG.debug("get future result exception , ee:%s ", e.toString());
            e.printStackTrace();
            // The cause is rethrown as BS2ClientException or InterruptedException (which comes
            // from cancellation); any other cause is wrapped in a BS2ClientException.
            Throwable t = e.getCause();
            if (t instanceof BS2ClientException)
            {
                throw (BS2ClientException)t;
            }
            else if (t instanceof InterruptedException)
            {
                throw (InterruptedException)t;
            }
            else
            {
                throw new BS2ClientException(t.toString(), t);
            }
        }
    }

    @Override
    public void abort()
    {
        // Does not cancel the future; the upload thread stops at its next cancel check.
        uploadCallable.markCancelled();
    }

    @Override
    public boolean isDone()
    {
        return future.isDone();
    }

    @Override
    public Transfer.TransferState getState()
    {
        return uploadCallable.getState();
    }

    @Override
    public TransferProgress getProgress()
    {
        return new TransferProgress()
        {
            @Override
            public long getBytesTransferred()
            {
                return uploadCallable.getBytesTransferred();
            }

            @Override
            public long getTotalBytesToTransfer()
            {
                return uploadCallable.getTotalBytes();
            }

            @Override
            public double getPercentTransferred()
            {
                long transfered = getBytesTransferred();
                long total = getTotalBytesToTransfer();
                // -1 means the total is unknown, and 0 avoids dividing by zero.
                if(total == -1) return -1;
                if( total == 0) return 0;
                // Returns a fraction, not a percentage: 256 KiB of 1 MiB gives 0.25.
                return transfered / (double)total;
            }
        };
    }

    @Override
    public BS2ClientException getException()
    {
        return uploadCallable.getException();
    }

    @Override
    public PersistableUpload cancel()
    {
        // Also stops the upload at its next check; the returned record is null when no file was
        // given or the upload had not started.
        return uploadCallable.cancelAndGetPersistableTransfer();
    }

}
