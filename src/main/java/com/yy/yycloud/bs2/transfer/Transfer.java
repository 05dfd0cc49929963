package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;

public interface Transfer {
    /** get current {@link TransferProgress} */
    TransferProgress getProgress();

    /** get current {@link TransferState} */
    TransferState getState();

    BS2ClientException getException();

    boolean isDone();

    public enum TransferState {
        /**
         * DeleteTask starts in Waiting, then moves to InProgress and ends in Completed or Failed.
         */
        Waiting, InProgress, Completed, Canceled, Failed
    };
}
