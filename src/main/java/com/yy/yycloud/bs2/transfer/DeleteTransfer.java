/*
 * Handle for a delete run on an executor; waitForDeleteResult blocks until the delete finishes.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.transfer.result.DeleteTaskResult;

public interface DeleteTransfer extends Transfer {
    public DeleteTaskResult waitForDeleteResult() throws BS2ServiceException, BS2ClientException, InterruptedException;
}
