/*
 * Wraps the Future of a submitted DeleteTask together with the task itself. Waiting and completion
 * go through the Future. State and the recorded exception are read from the task's volatile
 * fields, so they can be polled while the delete is still running.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.util.Logger2;
import com.yy.yycloud.bs2.transfer.result.DeleteTaskResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class DeleteTransferImpl implements DeleteTransfer {
    private static Logger2 log = Logger2.getLogger(DeleteTransferImpl.class);

    private Future<DeleteTaskResult> future;

    private DeleteTask task;

    public DeleteTransferImpl(Future<DeleteTaskResult> future, DeleteTask task) {
        this.future = future;
        this.task = task;
    }

    @Override
    public DeleteTaskResult waitForDeleteResult() throws BS2ServiceException, BS2ClientException, InterruptedException {
        try {
            // Blocks the caller until the task ends; interrupting this waiting thread makes get
            // throw InterruptedException directly.
            return future.get();
        } catch (ExecutionException ee) {
            log.error("get future result exception , ee:%s ", ee.toString());
            
            ee.printStackTrace();
            
            // The task's own exception arrives as the cause. BS2ClientException and
            // InterruptedException keep their types, and any other cause is wrapped in a new
            // BS2ClientException with the cause kept.
            Throwable cause = ee.getCause();
            if (cause instanceof BS2ClientException) {
                throw (BS2ClientException) cause;
            }
            
            if (cause instanceof InterruptedException) {
                throw (InterruptedException) cause;
            }
            
            throw new BS2ClientException(cause.toString(), cause);
        }
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public TransferState getState() {
        return task.getState();
    }

    @Override
    public TransferProgress getProgress() {
        // delete transfers report no progress
        return null;
    }

    @Override
    public BS2ClientException getException() {
        return task.getException();
    }

}
