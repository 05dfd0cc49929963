package com.yy.yycloud.bs2.transfer;

/**
 * transfer progress
 */
public interface TransferProgress {

    /**
     * Gets the number of bytes already transferred in the current operation.
     * 
     * @return The number of bytes already transferred in the current operation.
     */
    long getBytesTransferred();

    /**
     * Gets the total number of bytes to transfer in the current operation.
     * 
     * @return The total number of bytes to transfer in the current operation.
     */
    long getTotalBytesToTransfer();

    /**
     * Gets the percentage of the in progress transfer that has been completed.
     * 
     * @return The percentage of the in progress transfer that has been
     *         completed.
     */
    double getPercentTransferred();

}
